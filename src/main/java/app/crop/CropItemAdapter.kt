package app.crop

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import androidx.databinding.ViewDataBinding
import c3.f_2
import com.bumptech.glide.Glide
import com.priralio.expose.R
import signature.SignatureCache
import signature.UiModeKey
import signature.VersionKey
import app.filter.CropItem
import app.list.BaseBindingAdapter
import k2.e_2
import databinding.CropItemBinding
import java.util.UUID

/**
 * The list is copied into a new ArrayList, so later changes to the caller's list do not reach the
 * adapter.
 */
class CropItemAdapter(
    var itemClickListener: CropItemClickListener, cropItemList: List<CropItem>
) : BaseBindingAdapter<CropItem>(ArrayList<CropItem>(cropItemList)) {
    override val layoutResId: Int

    init {
        this.layoutResId = R.layout.item_crop
    }

    override fun bindItem(binding: ViewDataBinding, item: CropItem, index: Int) {
        binding as CropItemBinding
        val filterItem: CropItem = data.get(index)
        binding.textName.text = filterItem.name
        // The item with id "original" shows only its name and no thumbnail.
        if (filterItem.id == "original") {
            binding.imageThumbnail.visibility = View.GONE
        } else {
            binding.imageThumbnail.visibility = View.VISIBLE
            val requestBuilder = Glide.with(binding.imageThumbnail.context).l()
            val thumbnailRequest = requestBuilder.D(
                if (filterItem.isActive) filterItem.activeThumbnailUri else filterItem.inActiveThumbnailUri
            )
            // Signature key built from the app version code (cached per package) and the night mode bits
            val context = requestBuilder.A
            val packageName = context.packageName
            // The version key is cached per package name, so each package is resolved at most once
            // per cache lifetime.
            var versionKey: e_2? = SignatureCache.keys[packageName]
            if (versionKey == null) {
                val packageInfo: PackageInfo? = try {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e("AppVersionSignature", "Cannot resolve info for" + context.packageName, e)
                    null
                }
                // If the package cannot be resolved, a random UUID is used instead, so cached
                // thumbnails never match a key from another run.
                val version = if (packageInfo != null) packageInfo.versionCode.toString() else UUID.randomUUID().toString()
                versionKey = VersionKey(version)
                // When another bind stored a key first, that key is reused, so every request for
                // the package shares one key.
                val existing = SignatureCache.keys.putIfAbsent(packageName, versionKey)
                if (existing != null) {
                    versionKey = existing
                }
            }
            // Masking to the night mode bits gives day and night themes separate cache entries.
            val uiMode = context.resources.configuration.uiMode and 0x30
            thumbnailRequest.a(f_2().m(UiModeKey(uiMode, versionKey)))
                .into(binding.imageThumbnail)
        }
        binding.layoutItem.setOnClickListener(CropItemClickHandler(this, filterItem))
    }
}
