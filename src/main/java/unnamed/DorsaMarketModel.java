package unnamed;

/**
 * A market entry as the grid adapter lists it (the same entry as MarketDetailsModel).
 */
public class DorsaMarketModel extends MarketDetailsModel {
}
