package com.priralio.pixeljig.imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.priralio.pixeljig.util.FileChooser

import org.pytorch.Tensor

// Class containing most of the image processing for pictures.
class VmgProc {

    /**
     * Limit, in pixels, applied to a loaded photo's width or height.
     */
    companion object {
        private const val MAX_BITMAP_SIZE = 2048
        private const val BLUR_RADIUS = 10.0f

        /*
          * Create a resized version of a bitmap using bilinear filtering.
          */
        fun tfResizeBilinear(bitmap: Bitmap?, w: Int, h: Int): Bitmap? {
            if (bitmap == null) {
                return null
            }

            val bmpWidth = bitmap.width
            val bmpHeight = bitmap.height

            // The output is always exactly w x h, so the aspect ratio is not preserved.
            val resizedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

            val srcRect = Rect(0, 0, bmpWidth, bmpHeight)
            val dstRect = Rect(0, 0, w, h)

            val canvas = Canvas(resizedBitmap)
            val paint = Paint()
            // Filtering gives bilinear sampling. Without it, scaling is nearest-neighbour.
            paint.isFilterBitmap = true

            canvas.drawBitmap(bitmap, srcRect, dstRect, paint)

            return resizedBitmap
        }

        // Split a bitmap into two bitmaps depending on a mask.
        fun splitPhoto(bitmap: Bitmap?, mask: Bitmap?): Pair<Bitmap?, Bitmap?> {
            // Create both bitmaps according to the mask.
            val cls1 = maskOut(bitmap, mask, false)
            // cls1 keeps the masked area and cls2 the rest. If either input is null, both are
            // null.
            val cls2 = maskOut(bitmap, mask, true)

            return Pair(cls1, cls2)
        }

        // Creates a bitmap from a photo and a mask.
        // If inverse is set to false, only the parts of the photo inside the mask are kept.
        // If set to true, the parts of the photo inside the mask are removed.
        fun maskOut(photo: Bitmap?, mask: Bitmap?, inverse: Boolean): Bitmap? {
            // The mask is drawn unscaled at the origin, so it should match the photo's size. Only
            // its alpha matters.
            if (photo != null && mask != null) {
                val photoMask =
                    Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(photoMask)
                val paint = Paint()

                // draw the original bitmap
                canvas.drawBitmap(photo, Matrix(), paint)

                if (inverse) {
                    // paint the mask(inverse)
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                    canvas.drawBitmap(mask, Matrix(), paint)
                } else {
                    // paint the mask(normal)
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                    canvas.drawBitmap(mask, Matrix(), paint)
                }

                return photoMask
            } else {
                return null
            }
        }

        // Draws an outer glow of the given RGB color and radius around the opaque parts of a bitmap,
        // then the bitmap itself on top.
        fun glowBitmap(src: Bitmap, r: Int, g: Int, b: Int, glowRadius: Int): Bitmap {
            val glowColor = Color.rgb(r, g, b)
            // An alpha-only bitmap takes its colour from the paint, which is how the glow gets the
            // given colour.
            val alphaOrig = src.extractAlpha()

            val result = Bitmap.createBitmap(
                src.width, src.height,
                Bitmap.Config.ARGB_8888
            )
            val c = Canvas(result)

            val paint = Paint()
            paint.color = glowColor
            // OUTER draws only outside the shape. The result is the size of src, so glow near the
            // edges is clipped.
            paint.maskFilter = BlurMaskFilter(
                glowRadius.toFloat(),
                BlurMaskFilter.Blur.OUTER
            )
            c.drawBitmap(alphaOrig, Matrix(), paint)

            // Drawn second so the original sits over the glow.
            c.drawBitmap(src, Matrix(), null)

            return result
        }

        // Make a bitmap safe for generation.
        // Square bitmaps are kept, taller ones get a 2:3 canvas, wider ones a square canvas.
        private fun makeSafeBitmapForGeneration(orig: Bitmap?): Bitmap? {
            if (orig == null) {
                return null
            }

            // 1000x1500 gives 0.667, which is taller. 1200x800 gives 1.5, which is wider and
            // becomes a 1200x1200 canvas with 200 px of transparent padding above and below.
            val aspRatio = orig.width.toFloat() / orig.height.toFloat()

            return when {
                aspRatio == 1f -> {
                    orig
                }
                aspRatio < 1f -> {
                    // The width is kept. For 1000x2000 the canvas is 1000x1500, and 250 px is
                    // cropped top and bottom. For 1000x1200, 150 px of padding is added top and
                    // bottom.
                    val enlargedHeight = (orig.width * 1.5f).toInt()
                    resizeBitmapAspectFit(orig, orig.width, enlargedHeight)
                }
                else -> {
                    resizeBitmapAspectFit(orig)
                }
            }

        }

        // Scales a bitmap to the target width and centers it vertically in the target size.
        private fun resizeBitmapAspectFit(orig: Bitmap?, outW: Int, outH: Int): Bitmap? {
            if (orig == null) {
                return null
            }

            val origW = orig.width
            val origH = orig.height
            val m = Matrix()
            val sc = Matrix()
            val tr = Matrix()
            val scaleX = outW.toFloat() / origW.toFloat()
            val trX = 0f
            // A negative trY crops evenly at top and bottom. A positive trY pads with
            // transparency.
            val trY = (outH - origH * scaleX) / 2f

            sc.setScale(scaleX, scaleX)
            tr.setTranslate(trX, trY)
            // setConcat(tr, sc) applies the scale first, then the translation.
            m.setConcat(tr, sc)

            val resized = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(resized)
            canvas.drawBitmap(orig, m, Paint())

            return resized
        }

        // Fits a bitmap into a square whose side is the bitmap's width, centered.
        private fun resizeBitmapAspectFit(orig: Bitmap?): Bitmap? {
            if (orig == null) {
                return null
            }

            val origW = orig.width
            val origH = orig.height
            val size = orig.width
            val m = Matrix()
            val sc = Matrix()
            val tr = Matrix()
            val scale: Float
            val trX: Float
            val trY: Float

            // Scales the longer side to the width and centres along the other axis. For 1200x800:
            // scale 1, trY = (1200 - 800) / 2 = 200.
            if (origH > origW) {
                scale = size.toFloat() / origH.toFloat()
                trY = 0f
                trX = Math.abs(size - origW * scale) / 2f
            } else {
                scale = size.toFloat() / origW.toFloat()
                trX = 0f
                trY = Math.abs(size - origH * scale) / 2f
            }

            sc.setScale(scale, scale)
            tr.setTranslate(trX, trY)
            m.setConcat(tr, sc)

            val resized = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resized)
            canvas.drawBitmap(orig, m, Paint())

            return resized
        }

        // Used to calculate the best sample size for the image load.
        private fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
        ): Int {
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            // For 4000x3000 and a request of 1000x1000, the halves are 2000x1500. The loop yields
            // 2, which decodes to 2000x1500. The result is a power of two and never drops either
            // side below the request.
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2

                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        // Helper function to load in a bitmap given a path and dimensions.
        private fun loadPhotoResampled(photoPath: String?, width: Int, height: Int): Bitmap? {
            val options = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true

            BitmapFactory.decodeFile(photoPath, options)

            options.inSampleSize = calculateInSampleSize(options, width, height)
            options.inJustDecodeBounds = false

            return BitmapFactory.decodeFile(photoPath, options)
        }

        // Loads a photo straight from the gallery, rotates it per EXIF, makes it safe for generation
        // and limits its size.
        fun loadPhotoFromGallery(
            context: Context?,
            photoUri: String?,
            width: Int,
            height: Int
        ): Bitmap? {
            // Resampling happens before rotation, so width and height are compared against the
            // unrotated dimensions.
            val path = FileChooser.getPath(context, Uri.parse(photoUri))

            // first resample the photo
            val photo =
                loadPhotoResampled(path, width, height)

            if (photo != null) {
                // photo has to be rotated depending on what it is exactly
                var orientation =
                    ExifInterface(path)
                        .getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                        );

                val matrix = Matrix()
                // Flip and transpose orientations fall to else and are left unrotated.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                    else -> {
                    }
                }

                // Filtering smooths the 90/270 degree and other transformed copies.
                var photoBitmap =
                    Bitmap.createBitmap(photo, 0, 0, photo.width, photo.height, matrix, true)

                // make the photo safe for generation
                photoBitmap = makeSafeBitmapForGeneration(photoBitmap)

                if (photoBitmap != null) {
                    // After the safe step, a taller photo is 2:3. For example, 1500x2250 takes the
                    // height branch: aspRatio 0.667 gives 1365x2048.
                    val aspRatio = photoBitmap.width.toFloat() / photoBitmap.height.toFloat()

                    // ensure the photo is not too big since it is just loaded in
                    // note: runs the risk of being too small if the aspect ratio is abnormal
                    if (photoBitmap.width > MAX_BITMAP_SIZE) {
                        photoBitmap = tfResizeBilinear(
                            photoBitmap,
                            MAX_BITMAP_SIZE,
                            (MAX_BITMAP_SIZE / aspRatio).toInt()
                        )
                    } else if (photoBitmap.height > MAX_BITMAP_SIZE) {
                        photoBitmap = tfResizeBilinear(
                            photoBitmap,
                            (MAX_BITMAP_SIZE * aspRatio).toInt(),
                            MAX_BITMAP_SIZE
                        )
                    }

                    return photoBitmap
                } else {
                    return null
                }
            } else {
                return null
            }
        }

        // Accepts a bitmap and blurs it using Android's Renderscript.
        fun blurBitmap(bitmapIn: Bitmap?, context: Context?): Bitmap? {
            if (bitmapIn != null && context != null) {
                var bitmapOut = Bitmap.createBitmap(bitmapIn)

                val rs = RenderScript.create(context)

                val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

                // tmpIn and tmpOut must be the same size, which holds because bitmapOut is created
                // from bitmapIn.
                val tmpIn = Allocation.createFromBitmap(rs, bitmapIn)
                val tmpOut = Allocation.createFromBitmap(rs, bitmapOut)

                // Set the blur radius
                theIntrinsic.setRadius(BLUR_RADIUS)
                theIntrinsic.setInput(tmpIn)
                theIntrinsic.forEach(tmpOut)
                tmpOut.copyTo(bitmapOut)

                // A RenderScript context is created and destroyed on every call, so each blur pays
                // its setup cost.
                rs.destroy()

                return bitmapOut
            } else {
                return null
            }
        }

        // Pytorch specific tensor conversion to a grayscale bitmap whose alpha follows the value.
        fun pytorchTensorToBitmap(tensor: Tensor, w: Int, h: Int): Bitmap {
            // The tensor must hold at least w*h floats, read row by row.
            val numPixels = w * h

            val mutableBitmap = IntArray(numPixels)
            val floatBitmap = tensor.dataAsFloatArray

            val returnBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

            for (i in 0 until numPixels) {
                // Values are expected in 0..1. For 0.5 the channel is 127, so the pixel is
                // 0x7F7F7F7F: alpha and the three grey channels are all equal.
                val colorChannel = (floatBitmap[i] * 255).toInt()
                val gray = colorChannel and 0xFF
                val pixel = gray or ((colorChannel shl 24) or (gray shl 16) or (gray shl 8))

                mutableBitmap[i] = pixel
            }

            returnBitmap.setPixels(mutableBitmap, 0, w, 0, 0, w, h)

            return returnBitmap
        }

        // Not implemented; always returns null.
        fun createScan(photo: Bitmap?): Bitmap? {
            return null
        }
    }
}
