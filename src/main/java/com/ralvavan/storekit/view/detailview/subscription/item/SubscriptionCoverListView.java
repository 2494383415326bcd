/*
 * Shows a horizontal, scrolling strip of subscription covers, with one SubscriptionCoverView for
 * each cover id it is given. The view passes itself to StoreKitListBuilder as the
 * StoreKitListBuilderInterface, and it supplies the inflated layout, the adapter and a horizontal
 * layout manager through those interface methods. updateModel then replaces the builder's dataset
 * and tells the adapter which rows were removed and which were inserted.
 */
package com.ralvavan.storekit.view.detailview.subscription.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavan.kiosk.R;
import com.ralvavan.stitch.presentation.view.generic.GenericItemObserverInterface;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.generic.StoreKitListBuilder;
import com.ralvavan.storekit.view.generic.StoreKitListBuilderInterface;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionCoverListView extends LinearLayout implements GenericItemObserverInterface<List<String>>, StoreKitListBuilderInterface<StoreKitItem> {

    protected StoreKitListBuilder<StoreKitItem> _builder;
    private List<String> _model;

    public SubscriptionCoverListView(Context context) {
        super(context);
        buildUI();
    }

    public SubscriptionCoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildUI();
    }

    public SubscriptionCoverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildUI();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubscriptionCoverListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }

    protected void buildUI(){
        // Every constructor runs this, so _builder exists before updateModel can read it. The
        // layout params set here are full width and wrap content in height.
        _builder = StoreKitListBuilder.buildUI(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void updateModel(List<String> model) {
        // A null list is ignored and the current covers stay. An empty list clears every cover.
        if (model != null) {
            _model = model;

            // The old size is read before clearing so the removal notice covers exactly the old
            // rows. For example, 3 old covers give notifyItemRangeRemoved(0, 3), and 2 new ids
            // then give notifyItemRangeInserted(0, 2).
            int previousSize = _builder.getDataset().size();
            _builder.getDataset().clear();
            _builder.getAdapter().notifyItemRangeRemoved(0, previousSize);

            List<StoreKitItem> coverItems = new ArrayList<>();

            for (String id : _model) {
                // The cover id is the item's model (what the cover view shows); no item id, view type 0.
                coverItems.add(new StoreKitItem(null, id, 0));
            }


            _builder.getDataset().addAll(coverItems);
            _builder.getAdapter().notifyItemRangeInserted(0, coverItems.size());
        }
    }

    @Override
    public View inflateLayout() {
        // With attachToRoot set to true, the layout's children are added to this LinearLayout and
        // the returned view is this view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.subscription_cover_list_view, this, true);

        // setBackground exists from API 16; older devices use the deprecated setBackgroundDrawable
        // with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(getResources().getDrawable(R.drawable.subscription_item_simple));
        }
        else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.subscription_item_simple));
        }

        setGravity(Gravity.CENTER);

        return view;
    }

    @Override
    public RecyclerView.Adapter buildAdapter(List<StoreKitItem> dataset) {
        // The viewType argument is not used, so every row gets a new SubscriptionCoverView.
        return new StoreKitGenericAdapter(dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                return new StoreKitGenericAdapter.GenericViewHolder(new SubscriptionCoverView(getContext()));
            }

        });
    }

    @Override
    public RecyclerView.LayoutManager buildLayoutManager() {
        // The list is horizontal and not reversed, so covers run left to right in dataset order.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

}
