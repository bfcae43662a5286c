/*
 * A callback that receives the result of setting up the billing store.
 */
package com.galneria.helpmeringreminder;

interface BillingSetupFinishedListener
{
    void onBillingSetup(BillingResult result);
}
