package crop

import androidx.lifecycle.u0
import app.filter.CropItem
import com.priralio.expose.R

class CropViewModel: u0() {
    /**
     * Each ratio is the first number over the second, so 9:16 is 0.5625 and 16:9 is about 1.78.
     * Only 1:1 starts selected.
     */
    val ratioOptions = listOf(
        CropItem(
            id = "1:1",
            name = "1:1",
            idActive = R.drawable.ic_crop_active_1_1,
            idInactive = R.drawable.ic_crop_inactive_1_1,
            isSelected = true,
            ratio = 1.0f,
        ),
        CropItem(
            id = "9:16",
            name = "9:16",
            idActive = R.drawable.ic_crop_active_9_16,
            idInactive = R.drawable.ic_crop_inactive_9_16,
            isSelected = false,
            ratio = 9 / 16f,
        ),
        CropItem(
            id = "4:5",
            name = "4:5",
            idActive = R.drawable.ic_crop_active_4_5,
            idInactive = R.drawable.ic_crop_inactive_4_5,
            isSelected = false,
            ratio = 4 / 5f,
        ),
        CropItem(
            id = "2:3",
            name = "2:3",
            idActive = R.drawable.ic_crop_active_2_3,
            idInactive = R.drawable.ic_crop_inactive_2_3,
            isSelected = false,
            ratio = 2 / 3f,
        ),
        CropItem(
            id = "16:9",
            name = "16:9",
            idActive = R.drawable.ic_crop_active_16_9,
            idInactive = R.drawable.ic_crop_inactive_16_9,
            isSelected = false,
            ratio = 16 / 9f,
        ),
        CropItem(
            id = "3:2",
            name = "3:2",
            idActive = R.drawable.ic_crop_active_3_2,
            idInactive = R.drawable.ic_crop_inactive_3_2,
            isSelected = false,
            ratio = 3 / 2f,
        ),
        CropItem(
            id = "5:4",
            name = "5:4",
            idActive = R.drawable.ic_crop_active_5_4,
            idInactive = R.drawable.ic_crop_inactive_5_4,
            isSelected = false,
            ratio = 5 / 4f,
        ),
    )
    /**
     * Starts at 1:1 like the selected list entry, but it is a separate object whose isSelected is
     * false.
     */
    var selectedRatio: CropItem = CropItem(
        id = "1:1",
        name = "1:1",
        idActive = R.drawable.ic_crop_active_1_1,
        idInactive = R.drawable.ic_crop_inactive_1_1,
        isSelected = false,
        ratio = 1.0f,
    )

}
