/*
 * Splits rows of packed 4:2:2 pixels into three separate planes and wraps them as Skia images that
 * form a YUV frame. Construct it with the number of two-pixel pairs per row and the height, call
 * `split` with a frame's buffer, then call `toFrame`, which closes the plane storage. For example,
 * 1280-pixel rows give 640 pairs, 1280-byte luma rows and 640-byte chroma rows.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import java.nio.ByteBuffer
import org.jetbrains.skia.Data
import org.jetbrains.skia.Image
import org.jetbrains.skia.impl.BufferUtil

/**
 * The planes of one packed 4:2:2 frame: a full-width luma plane and half-width Cb and Cr planes,
 * split out of the packed rows.
 */
internal class Packed422Planes(private val pairs: Int, private val height: Int) {
  private val lumaRowBytes = pairs * 2
  private val luma = Data.makeUninitialized(lumaRowBytes * height)
  private val cb = Data.makeUninitialized(pairs * height)
  private val cr = Data.makeUninitialized(pairs * height)

  /**
   * Splits one frame's [source] rows (each [rowBytes] long, of which the first `pairs * 4` bytes
   * are pixels in Cb, Y, Cr, Y order) into the planes.
   */
  fun split(source: ByteBuffer, rowBytes: Int) {
    val lumaOut = BufferUtil.getByteBufferFromPointer(luma.writableData(), lumaRowBytes * height)
    val cbOut = BufferUtil.getByteBufferFromPointer(cb.writableData(), pairs * height)
    val crOut = BufferUtil.getByteBufferFromPointer(cr.writableData(), pairs * height)
    // Duplicating leaves the caller's position and limit untouched, and `clear` opens the whole
    // capacity for reading.
    val rows = source.duplicate().apply { clear() }

    val row = ByteArray(pairs * 4)
    val lumaRow = ByteArray(lumaRowBytes)
    val cbRow = ByteArray(pairs)
    val crRow = ByteArray(pairs)

    for (y in 0 until height) {
      // Rows are located by absolute offset, so any padding past `pairs * 4` bytes in each row is
      // skipped.
      rows.position(y * rowBytes)
      rows.get(row)
      for (x in 0 until pairs) {
        // Each pair takes four bytes: for `x` = 2, bytes 8 to 11 give Cb, the first Y, Cr and the
        // second Y.
        val i = x * 4
        cbRow[x] = row[i]
        lumaRow[x * 2] = row[i + 1]
        crRow[x] = row[i + 2]
        lumaRow[x * 2 + 1] = row[i + 3]
      }
      // Each put advances its buffer by one plane row, so the planes fill top to bottom.
      lumaOut.put(lumaRow)
      cbOut.put(cbRow)
      crOut.put(crRow)
    }
  }

  /** Wraps the split planes as a frame the surface can show, and closes the planes. */
  fun toFrame(width: Int, height: Int): VideoFrame {
    try {
      return VideoFrame.Yuv(
        luma = Image.makeRaster(grayInfo(width, height), luma, lumaRowBytes),
        cb = Image.makeRaster(grayInfo(pairs, height), cb, pairs),
        cr = Image.makeRaster(grayInfo(pairs, height), cr, pairs),
        layout = YuvLayout.PLANAR_422,
        width = width,
        height = height,
      )
    } finally {
      luma.close()
      cb.close()
      cr.close()
    }
  }
}
