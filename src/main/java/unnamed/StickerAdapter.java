/*
 * Shows stickers in a grid of square images and searches stickers when the typed text holds an
 * emoji. Each bind builds a StickerViewItem with the sticker's JSON and its thumbnail and full
 * image URLs, then loads the thumbnail. Taps go to StickerListener.onStickerSelected, and a long
 * press opens a preview. filterStickers cleans the query, searches through SmsApp.dataManager,
 * replaces stickers with the result and tells the listener when the search state turns on or off.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.json.JSONObject;

public class StickerAdapter extends RecyclerView.Adapter {
    /**
     * Null until filterStickers stores a search result; getItemCount returns 0 while it is null.
     */
    private List<Sticker> stickers;
    private Activity activity;
    private StickerListener listener;
    /**
     * True while a non-empty search result is shown, so the listener is not told about the same
     * state twice.
     */
    private boolean hasSearchResults;
    private String query;

    public StickerAdapter(Activity activity, StickerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.sticker_item, parent, false);
        return new SquareImageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SquareImageHolder imageholder = (SquareImageHolder) holder;
        // A new item is built on each bind and captured by the long-press lambda, so the preview
        // shows this bind's sticker.
        StickerViewItem item = new StickerViewItem();
        try {
            JSONObject object = new JSONObject();
            object.put("sticker_name", stickers.get(position).name);
            object.put("emoji", stickers.get(position).emoji);
            object.put("static", new JSONObject(stickers.get(position).staticJson));
            if(!TextUtils.isEmpty(stickers.get(position).animateJson)) object.put("animate", new JSONObject(stickers.get(position).animateJson));
            item.json = object;
            String smallUrl, largeUrl;
            // Each images JSON must hold webp URLs under size keys: static uses "128" and "512",
            // animated uses "128" and "256". A missing key or bad JSON throws and is logged, this
            // bind sets no image, and the cell's click handlers are cleared.
            if (TextUtils.isEmpty(stickers.get(position).animateJson)) {
                item.animated = false;
                JSONObject stickerObject = new JSONObject(stickers.get(position).staticJson);
                smallUrl = stickerObject.getJSONObject("128").getString("webp");
                largeUrl = stickerObject.getJSONObject("512").getString("webp");
            } else {
                item.animated = true;
                JSONObject stickerObject = new JSONObject(stickers.get(position).animateJson);
                smallUrl = stickerObject.getJSONObject("128").getString("webp");
                largeUrl = stickerObject.getJSONObject("256").getString("webp");
            }
            item.thumbUrl = smallUrl;
            item.fullUrl = largeUrl;
            new ImageRequestBuilder().setUri(smallUrl).enableRetry()
                    .setHierarchy(new HierarchyBuilder().setEmptyOverlay().setAllImages(ImageScale.DEFAULT))
                    .into(imageholder.imageView);
            // At tap time the click reads stickers at the position captured here; any exception
            // there is only logged.
            imageholder.imageView.setOnClickListener(view -> onStickerClick(position, view));
            imageholder.imageView.setOnLongClickListener(view -> onStickerLongClick(imageholder, item, view));
        } catch (Exception e) {
            imageholder.imageView.setOnClickListener(null);
            imageholder.imageView.setOnLongClickListener(null);
            e.printStackTrace();
        }
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    private boolean onStickerLongClick(@NonNull SquareImageHolder imageholder, StickerViewItem item, View view) {
        AppUtils.showStickerPreview(activity, imageholder.imageView, item);
        return true;
    }

    private void onStickerClick(int position, View view) {
        try {
            listener.onStickerSelected(stickers.get(position));
        } catch (Exception e) {
            AppUtils.logError(StickerAdapter.class, "imageview.setOnClickListener");
        }
    }

    @Override
    public int getItemCount() {
        if(stickers != null)
            return stickers.size();
        return 0;
    }

    public final void filterStickers(final CharSequence charSequence) {
        boolean filter = false;
        // Only text of 1 to 14 chars is searched; null, empty or longer input goes straight to the
        // reset at the end.
        if (charSequence != null && charSequence.length() > 0 && charSequence.length() <= 14) {
            int i;
            String origional = charSequence.toString();
            CharSequence newString = charSequence;
            int length = newString.length();
            for (i = 0; i < length; i++) {
                // Two-char matches need a following char, so they are only checked before the last
                // index.
                if (i < length - 1) {
                    // A 0xd83c char followed by one in 0xdffb to 0xdfff drops both chars; i -= 1
                    // offsets the loop's i++ so the char that moved into slot i is checked next.
                    if (newString.charAt(i) == 0xd83c) {
                        if (newString.charAt(i + 1) >= 0xdffb && newString.charAt(i + 1) <= 0xDFFF) {
                            newString = TextUtils.concat(newString.subSequence(0, i), newString.subSequence(i + 2, newString.length()));
                            i -= 1;
                            length -= 2;
                            continue;
                        }
                    }
                    // Likewise, a 0x200d followed by 0x2640 or 0x2642 drops both chars.
                    if (newString.charAt(i) == 0x200d) {
                        if (newString.charAt(i + 1) == 0x2640 || newString.charAt(i + 1) == 0x2642) {
                            newString = TextUtils.concat(newString.subSequence(0, i), newString.subSequence(i + 2, newString.length()));
                            i -= 1;
                            length -= 2;
                            continue;
                        }
                    }
                }
                // A 0xfe0f char is dropped on its own at any index, including the last. Example:
                // the three chars X, 0xfe0f, Y become X, Y with length 2, and i steps back so Y is
                // checked next.
                if (newString.charAt(i) == 0xfe0f) {
                    newString = TextUtils.concat(newString.subSequence(0, i), newString.subSequence(i + 1, newString.length()));
                    i -= 1;
                    length--;
                }
            }
            query = newString.toString().trim();
            // The search goes ahead if either the raw text or the cleaned text contains an emoji.
            if(!EmojiLoader.containsEmoji(origional) && !EmojiLoader.containsEmoji(query)) {
                // Text with no emoji ends a shown search: the flag is cleared, the listener hears
                // false and the list redraws once.
                if (hasSearchResults) {
                    hasSearchResults = false;
                    listener.onSearchStateChanged(false);
                    notifyDataSetChanged();
                }
                return;
            }
            // stickers is replaced by the result and the list redraws. The listener hears true
            // only when the result is non-empty.
            stickers = SmsApp.dataManager.searchStickers(query);
            if(stickers.size() > 0) {
                listener.onSearchStateChanged(true);
                notifyDataSetChanged();
                hasSearchResults = true;
                filter = true;
            } else {
                // An empty result still redraws, and the check below then turns off a previous
                // search.
                notifyDataSetChanged();
            }
        }
        // Reached for rejected input and for empty results; if results were showing, the listener
        // hears false once and the flag is cleared.
        if (!filter && hasSearchResults) {
            hasSearchResults = false;
            listener.onSearchStateChanged(false);
        }
    }
}
