/*
 * Blurs the part of a bitmap that lies behind a view and sets the result as that view's
 * background. captureAndBlur crops and optionally downscales that region into a new bitmap, then
 * passes it to the static blur, which blurs it in place. blur is a stack blur. A horizontal pass
 * fills per-channel arrays, and a vertical pass over those arrays writes packed colours back. Both
 * passes share a ring buffer and a precomputed division table, so the cost per pixel does not grow
 * with the radius.
 */
package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Array;

public class BlurHelper {
    private void blurOnPreDraw(View view, View view2) {
        view.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, view, view2));
    }

    /**
     * With downscale the capture is shrunk 8x and blurred with radius 2; otherwise it stays full
     * size with radius 20. For example, a 1080x1920 view with downscale gives a 135x240 bitmap.
     */
    void captureAndBlur(Bitmap bitmap, View view, boolean downscale) {
        float radius;
        float scale;
        long currentTimeMillis = System.currentTimeMillis();
        if (downscale) {
            scale = 8.0f;
            radius = 2.0f;
        } else {
            radius = 20.0f;
            scale = 1.0f;
        }
        // The view must already be measured. A width or height that truncates to zero makes
        // createBitmap throw.
        Bitmap createBitmap = Bitmap.createBitmap((int) (((float) view.getMeasuredWidth()) / scale), (int) (((float) view.getMeasuredHeight()) / scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // This maps the view's area of the source bitmap onto the scaled canvas. A source point p
        // lands at (p - left) / scale, so only the part behind the view is drawn.
        canvas.translate(((float) (-view.getLeft())) / scale, ((float) (-view.getTop())) / scale);
        canvas.scale(1.0f / scale, 1.0f / scale);
        Paint paint = new Paint();
        // FILTER_BITMAP_FLAG filters the bitmap while it is scaled down.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        // canReuseInBitmap is true, so the new crop is blurred in place and returned. The incoming
        // source bitmap is only read.
        bitmap = blur(createBitmap, (int) radius, true);
        // setBackground exists from API 16 onward. Older releases use setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new BitmapDrawable(view.getContext().getResources(), bitmap));
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources(), bitmap));
        }
        Log.d("Fastblur", (System.currentTimeMillis() - currentTimeMillis) + "ms");
    }

    // Stack blur over the RGB channels, first by rows, then by columns; alpha is kept.
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        // When canReuseInBitmap is false, a mutable copy is blurred and the caller's bitmap stays
        // untouched. When it is true, the bitmap passed in must be mutable, because setPixels
        // writes into it at the end.
        bitmap = canReuseInBitmap ? bitmap : bitmap.copy(bitmap.getConfig(), true);
        // A radius below 1 returns null, not the input bitmap.
        if (radius < 1) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[(width * height)];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        int pixelCount = width * height;
        // div is the window width: radius pixels on each side plus the centre, for example 5 when
        // the radius is 2.
        int div = (radius + radius) + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        int[] offsets = new int[Math.max(width, height)];
        // divSum becomes (radius + 1) squared, which is the total of the weights radius + 1 - |i|
        // across the window. For radius 2 the weights 1, 2, 3, 2, 1 sum to 9.
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        // A weighted sum never exceeds 255 * divSum, so the table covers every index. divTable[s]
        // is s / divSum; for example, 1800 / 9 = 200, a lookup in place of a division.
        int[] divTable = new int[(divSum * 256)];
        for (int i = 0; i < divSum * 256; i++) {
            divTable[i] = i / divSum;
        }
        // Holds one RGB triple for each window slot as an int[div][3] ring buffer. The row pass
        // and the column pass both reuse it.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
        int radiusPlusOne = radius + 1;
        int rowStart = 0;
        int index = 0;
        // Row pass: each row is blurred horizontally into red, green and blue. pixels is not
        // overwritten until the column pass.
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            // Seeds the window for x = 0. Offsets left of the edge clamp to the first pixel and
            // offsets right of it to the last, so each border colour is repeated.
            for (int i = -radius; i <= radius; i++) {
                int pixel = pixels[index + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(i);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += weight * entry[2];
                // inSum holds the pixels right of the centre, which gain weight as the window
                // slides. outSum holds the centre and left pixels, which lose weight.
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            // stackPointer marks the centre slot. The slot radius positions behind it, modulo div,
            // holds the oldest pixel.
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                red[index] = divTable[redSum];
                green[index] = divTable[greenSum];
                blue[index] = divTable[blueSum];
                // Sliding one step lowers the weight of every centre and left pixel by one unit.
                // The oldest pixel is then removed from outSum.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                // Adding div before the modulo keeps the index non-negative while stackPointer is
                // below radius.
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // The incoming column is the same for every row, so it is computed on the first
                // row only and cached in offsets.
                if (y == 0) {
                    offsets[x] = Math.min(x + radius + 1, widthMax);
                }
                // Takes the pixel radius + 1 ahead, clamped to the last column. It overwrites the
                // freed slot and enters with weight 1 through inSum.
                int pixel = pixels[offsets[x] + rowStart];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                // Advancing the centre moves the pixel that has just reached it from the gaining
                // half to the losing half.
                stackPointer++;
                stackPointer %= div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                index++;
            }
            rowStart += width;
        }
        // Column pass: the same scheme runs down each column. It reads the horizontal results and
        // writes packed colours into pixels.
        for (int x = 0; x < width; x++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            // offset starts radius rows above the top; below, negative offsets clamp to row 0.
            int offset = (-radius) * width;
            for (int i = -radius; i <= radius; i++) {
                int position = Math.max(0, offset) + x;
                int[] entry = stack[i + radius];
                entry[0] = red[position];
                entry[1] = green[position];
                entry[2] = blue[position];
                int weight = radiusPlusOne - Math.abs(i);
                redSum += red[position] * weight;
                greenSum += green[position] * weight;
                blueSum += blue[position] * weight;
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // Once i reaches heightMax the offset stops advancing, so an image shorter than
                // the window repeats its last row. With height 2 and radius 3, the seed reads rows
                // 0, 0, 0, 0, 1, 1, 1.
                if (i < heightMax) {
                    offset += width;
                }
            }
            int position = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // Keeps the original alpha byte and packs the three averaged channels back in as
                // 0xRRGGBB.
                pixels[position] = (0xff000000 & pixels[position]) | (divTable[redSum] << 16) | (divTable[greenSum] << 8) | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (x == 0) {
                    // Caches the start offset of the incoming row, clamped to the last row, and
                    // does so on the first column only.
                    offsets[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int source = offsets[y] + x;
                entry[0] = red[source];
                entry[1] = green[source];
                entry[2] = blue[source];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer++;
                stackPointer %= div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                position += width;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
