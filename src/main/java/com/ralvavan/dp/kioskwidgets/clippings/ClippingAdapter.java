/*
 * Feeds a list view with a mixed list of folders and clips, building one ClippingFileItem cell per
 * row. A folder row shows a fixed folder icon and the folder's name. A clip row shows a thumbnail
 * taken from the controller at the current row height, with the clip's issue id and date text.
 * Cells are reused across rows, so the init listener is told only when a cell is first built. Each
 * setter that changes what the rows show calls notifyDataSetChanged.
 */
package com.ralvavan.dp.kioskwidgets.clippings;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import com.ralvavan.framework.utils.view.AQViewUtils;
import com.ralvavan.kiosk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a directory's folders and clips.
 */
public class ClippingAdapter extends BaseAdapter {

    /**
     * Told of each cell made, to style it.
     */
    public interface OnInitClippingItemListener {
        void onInitClippingItem(ClippingFileItem clippingFileItem);
    }

    private final ClippingBrowserController _controller;
    /**
     * Holds only ClippingDirectory and ClippingClip objects; getView casts anything that is not a
     * directory to a clip.
     */
    private List<Object> _items = new ArrayList<>();
    /**
     * Serves as each row's height and as the size asked of getThumbnail. It stays WRAP_CONTENT
     * until setItemHeight is called.
     */
    private int _itemHeight = AbsListView.LayoutParams.WRAP_CONTENT;
    @Nullable
    private OnInitClippingItemListener _onInitClippingItemListener;

    ClippingAdapter(ClippingBrowserController controller) {
        _controller = controller;
    }

    void setItems(List<Object> items) {
        _items = items;
        notifyDataSetChanged();
    }

    void setItemHeight(int itemHeight) {
        _itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    void setOnInitClippingItemListener(@Nullable OnInitClippingItemListener listener) {
        _onInitClippingItemListener = listener;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public Object getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClippingFileItem cell = (ClippingFileItem) convertView;
        if (cell == null) {
            cell = new ClippingFileItem(parent.getContext());
            if (_onInitClippingItemListener != null) {
                _onInitClippingItemListener.onInitClippingItem(cell);
            }
        }
        // Set on every bind, reused cells included, so a new height also reaches cells made before
        // the change.
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _itemHeight));
        Object item = _items.get(position);
        if (item instanceof ClippingDirectory) {
            cell.show(AQViewUtils.getDrawable(parent.getContext(), R.drawable.afdpkw_actionbar_ic_clipping_addfolder_normal), ((ClippingDirectory) item).getName(), null);
        } else {
            ClippingClip clip = (ClippingClip) item;
            Bitmap thumbnail = _controller.getThumbnail(clip, _itemHeight);
            cell.show(thumbnail == null ? null : new BitmapDrawable(parent.getResources(), thumbnail), clip.getIssueId(),
                    clip.getDateText());
        }
        return cell;
    }
}
