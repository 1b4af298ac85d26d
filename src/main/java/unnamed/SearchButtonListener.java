package unnamed;

/**
 * Told which search button of PhotoPickerSearchCell was pressed: 0 global search, 1 GIF search.
 */
public interface SearchButtonListener {
    void didPressedSearchButton(int index);
}
