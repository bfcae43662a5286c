/*
 * A callback that receives an inventory query's result together with the owned-items inventory.
 */
package com.galneria.helpmeringreminder;

interface InventoryQueryListener
{
    void onQueryFinished(BillingResult result, Inventory inventory);
}
