/*
 * Holds the crop screen's fixed set of seven aspect-ratio choices and which one is currently
 * selected. Each choice pairs a label with active and inactive thumbnail drawables and a numeric
 * ratio. The list is built once per ViewModel instance, and selectedRatio points at one of its
 * entries.
 */
package crop

import androidx.lifecycle.ViewModel
import app.filter.CropItem
import com.priralio.expose.R

class CropViewModel: ViewModel() {
    /**
     * cropRatio is the label's first number divided by its second, so 9:16 gives 0.5625 and 16:9
     * gives about 1.778; portrait choices fall below 1 and landscape choices above it. Only the
     * first entry is created with isActive true, which matches the initial selectedRatio.
     * selectedRatio is a plain property, so reassigning it leaves these flags as they are.
     */
    val ratioOptions = listOf(
        CropItem(
            id = "1:1",
            name = "1:1",
            activeThumbnailUri = R.drawable.ic_crop_active_1_1,
            inActiveThumbnailUri = R.drawable.ic_crop_inactive_1_1,
            isActive = true,
            cropRatio = 1.0f,
        ),
        CropItem(
            id = "9:16",
            name = "9:16",
            activeThumbnailUri = R.drawable.ic_crop_active_9_16,
            inActiveThumbnailUri = R.drawable.ic_crop_inactive_9_16,
            isActive = false,
            cropRatio = 9 / 16f,
        ),
        CropItem(
            id = "4:5",
            name = "4:5",
            activeThumbnailUri = R.drawable.ic_crop_active_4_5,
            inActiveThumbnailUri = R.drawable.ic_crop_inactive_4_5,
            isActive = false,
            cropRatio = 4 / 5f,
        ),
        CropItem(
            id = "2:3",
            name = "2:3",
            activeThumbnailUri = R.drawable.ic_crop_active_2_3,
            inActiveThumbnailUri = R.drawable.ic_crop_inactive_2_3,
            isActive = false,
            cropRatio = 2 / 3f,
        ),
        CropItem(
            id = "16:9",
            name = "16:9",
            activeThumbnailUri = R.drawable.ic_crop_active_16_9,
            inActiveThumbnailUri = R.drawable.ic_crop_inactive_16_9,
            isActive = false,
            cropRatio = 16 / 9f,
        ),
        CropItem(
            id = "3:2",
            name = "3:2",
            activeThumbnailUri = R.drawable.ic_crop_active_3_2,
            inActiveThumbnailUri = R.drawable.ic_crop_inactive_3_2,
            isActive = false,
            cropRatio = 3 / 2f,
        ),
        CropItem(
            id = "5:4",
            name = "5:4",
            activeThumbnailUri = R.drawable.ic_crop_active_5_4,
            inActiveThumbnailUri = R.drawable.ic_crop_inactive_5_4,
            isActive = false,
            cropRatio = 5 / 4f,
        ),
    )
    /**
     * Starts at the list's 1:1 entry.
     */
    var selectedRatio: CropItem = ratioOptions[0]

}
