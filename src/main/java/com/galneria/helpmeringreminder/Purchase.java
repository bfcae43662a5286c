package com.galneria.helpmeringreminder;

/** An item bought from the store, named by its SKU. */
class Purchase
{
    final String sku;

    Purchase(String sku)
    {
        this.sku = sku;
    }

    String getSku()
    {
        return sku;
    }
}
