package app.main.common.billing.entity

/**
 * One product as the billing client delivered it: its formatted price and the SkuDetails JSON
 * the billing flow is started from.
 */
class SkuDetailsEntity(@JvmField val price: String?, @JvmField val skuDetailsJson: String?)
