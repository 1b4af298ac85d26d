/*
 * Shows one user's gallery items in a full-screen ViewPager opened at a chosen item. newInstance
 * stores the user and item ids as arguments, onAttach reads them, and onCreateView loads the items
 * from SmsApp.dataManager into the public items list that GalleryPagerAdapter reads. While
 * attached, the fragment is subscribed to the SmsApp event bus, so like changes posted as
 * GalleryItemChangedEvent update its items; onDetach undoes both the subscription and the keyboard
 * mode set on attach.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class GalleryPagerFragment extends BaseFragment {

    private String itemId;
    private String userId;
    public MainActivity activity;
    /**
     * Shared with GalleryPagerAdapter, which builds pages and titles from it; it is refilled in
     * place on each onCreateView.
     */
    public List<MediaItem2> items = new ArrayList<>();

    public static GalleryPagerFragment newInstance(String userId, String id) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("ID", id);
        GalleryPagerFragment fragment = new GalleryPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here, before onCreateView uses userId and itemId; without arguments both stay null.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            itemId = getArguments().getString("ID");
        }
        // Any Activity host is cast to MainActivity, and onDetach and closeFragment later rely on
        // this reference.
        if (context instanceof Activity) {
            activity = (MainActivity) context;
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // EventBus rejects registering the same subscriber twice, so the check guards a repeated
        // attach.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);
    }

    @Override
    public void onDetach() {
        // Depends on activity having been set in onAttach.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int position = 0;
        ViewPager gallery = (ViewPager) inflater.inflate(R.layout.pager_fragment, container, false);
        // Clearing first keeps a recreated view from appending a second copy of the list.
        items.clear();
        items.addAll(SmsApp.dataManager.getGalleryItems(userId));
        // Finds the first item whose id matches itemId, ignoring case; if none matches, the pager
        // opens at page 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id.equalsIgnoreCase(itemId)) {
                position = i;
                break;
            }
        }
        gallery.setPageTransformer(true, GalleryUtils.createPageTransformer("transformer_depth"));
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(this, getChildFragmentManager());
        gallery.setAdapter(adapter);
        // Passing false jumps to the page without the scroll animation.
        gallery.setCurrentItem(position, false);
        return gallery;
    }

    /**
     * Pops the back stack that hosts this fragment: the parent fragment's child stack when nested,
     * after telling a ComposeFragment parent to resume its conversation, otherwise the activity's
     * stack. Any exception is printed and swallowed.
     */
    public final void closeFragment() {
        try {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).resumeConversation();
                }
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, like the changes onCreateView makes to items. Copies liked and
     * likes onto the first item with the same id, ignoring case; an event with no item, or one
     * arriving while the list is empty, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GalleryItemChangedEvent event) {
        if (event.item != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id.equalsIgnoreCase(event.item.id)) {
                    MediaItem2 item = items.get(i);
                    item.liked = event.item.liked;
                    item.likes = event.item.likes;
                    return;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
