package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Country picker built by CountryPickerBuilder: finds a country by ISO code or dial code and shows
 * the list in a dialog, handing the tapped country to the builder's listener.
 */
public final class CountryLookup {

    /** ISO code and dial code of each country; names come from the device locale. */
    private static final String COUNTRIES = "AF93 AL355 DZ213 AD376 AO244 AG1268 AR54 AM374 AU61 AT43 AZ994 BS1242 BH973 BD880"
            + " BB1246 BY375 BE32 BZ501 BJ229 BT975 BO591 BA387 BW267 BR55 BN673 BG359 BF226 BI257 KH855 CM237 CA1"
            + " CV238 CF236 TD235 CL56 CN86 CO57 KM269 CG242 CD243 CR506 CI225 HR385 CU53 CY357 CZ420 DK45 DJ253"
            + " DM1767 DO1809 EC593 EG20 SV503 GQ240 ER291 EE372 ET251 FJ679 FI358 FR33 GA241 GM220 GE995 DE49 GH233"
            + " GR30 GD1473 GT502 GN224 GW245 GY592 HT509 HN504 HK852 HU36 IS354 IN91 ID62 IR98 IQ964 IE353 IL972"
            + " IT39 JM1876 JP81 JO962 KZ7 KE254 KI686 KW965 KG996 LA856 LV371 LB961 LS266 LR231 LY218 LI423 LT370"
            + " LU352 MO853 MK389 MG261 MW265 MY60 MV960 ML223 MT356 MH692 MR222 MU230 MX52 FM691 MD373 MC377 MN976"
            + " ME382 MA212 MZ258 MM95 NA264 NR674 NP977 NL31 NZ64 NI505 NE227 NG234 KP850 NO47 OM968 PK92 PW680"
            + " PS970 PA507 PG675 PY595 PE51 PH63 PL48 PT351 QA974 RO40 RU7 RW250 KN1869 LC1758 VC1784 WS685 SM378"
            + " ST239 SA966 SN221 RS381 SC248 SL232 SG65 SK421 SI386 SB677 SO252 ZA27 KR82 SS211 ES34 LK94 SD249"
            + " SR597 SZ268 SE46 CH41 SY963 TW886 TJ992 TZ255 TH66 TL670 TG228 TO676 TT1868 TN216 TR90 TM993 TV688"
            + " UG256 UA380 AE971 GB44 US1 UY598 UZ998 VU678 VA379 VE58 VN84 YE967 ZM260 ZW263";

    private final CountryPickerBuilder builder;
    private final List<CountryInfo> countries = new ArrayList<>();

    public CountryLookup(CountryPickerBuilder builder) {
        this.builder = builder;
        for (String entry : COUNTRIES.split(" ")) {
            String iso = entry.substring(0, 2);
            Locale locale = new Locale("", iso);
            countries.add(new CountryInfo(iso, locale.getDisplayCountry(), locale.getDisplayCountry(Locale.ENGLISH), "+" + entry.substring(2)));
        }
        Collections.sort(countries, builder.sortMode == 1 ? new CountryCodeComparator() : new CountryNameComparator());
    }

    /** The country of an ISO code in any case ("ir", "IR"), or null. */
    public CountryInfo findCountryByIso(String iso) {
        for (CountryInfo country : countries) {
            if (country.code.equalsIgnoreCase(iso)) {
                return country;
            }
        }
        return null;
    }

    /** The country of a dial code with its plus ("+98"), or null. Codes shared by several countries give the first by sort order. */
    public CountryInfo findCountryByDialCode(String dialCode) {
        for (CountryInfo country : countries) {
            if (country.dialCode.equals(dialCode)) {
                return country;
            }
        }
        return null;
    }

    public void show(Context context) {
        final AlertDialog[] dialog = new AlertDialog[1];
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new CountryAdapter(context, countries, country -> {
            dialog[0].dismiss();
            if (builder.listener != null) {
                builder.listener.onSelectCountry(country);
            }
        }, 0));
        dialog[0] = new AlertDialog.Builder(context).setView(list).show();
    }
}
