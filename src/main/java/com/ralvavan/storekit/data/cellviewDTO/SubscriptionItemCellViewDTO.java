package com.ralvavan.storekit.data.cellviewDTO;

import com.ralvavan.dp.kioskkit.model.Product;

/**
 * Data of one subscription offer row: the offer, whether it can be bought (no other offer held
 * covers its titles), its shade, whether it closes its family (the offers of one title) and the
 * screen name the purchase is tracked under.
 */
public class SubscriptionItemCellViewDTO {

    private final Product _product;
    private final boolean _enabled;
    private final boolean _colorDarker;
    private final boolean _lastInFamily;
    private final String _fromView;

    /**
     * Values are kept as given; nothing is checked or derived here. There is no equals, so two
     * rows compare by identity.
     */
    public SubscriptionItemCellViewDTO(Product product, boolean enabled, boolean colorDarker, boolean lastInFamily, String fromView) {
        _product = product;
        _enabled = enabled;
        _colorDarker = colorDarker;
        _lastInFamily = lastInFamily;
        _fromView = fromView;
    }

    public Product getProduct() {
        return _product;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public boolean isColorDarker() {
        return _colorDarker;
    }

    public boolean isLastInFamily() {
        return _lastInFamily;
    }

    public String getFromView() {
        return _fromView;
    }
}
