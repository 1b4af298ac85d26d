package unnamed;

/**
 * A screen shown over a chat in its full_screen_content container; the chat hands it the back
 * press, and it closes itself.
 */
public class OverlayFragment extends BaseFragment {

    public void back() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
