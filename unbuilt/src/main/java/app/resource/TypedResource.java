/*
 * Resource that holds one Bitmap, byte array, AnimatedImageDrawable or File, chosen by an int type
 * code, and answers size, class, value and recycling by switching on that code.
 */
package app.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import app.engine.Resource;
import app.util.BitmapUtil;
import app.util.Preconditions;

public final class TypedResource implements Resource {
    public final Object data;
    // 0 = Bitmap, 1 = byte[], 2 = AnimatedImageDrawable, any other = File
    public final int type;

    /**
     * Takes any type code and data without checks; ResourceDecoderAdapter uses code 0 for a
     * Bitmap.
     */
    public TypedResource(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public TypedResource(byte[] bArr) {
        this.type = 1;
        Preconditions.checkNotNull(bArr, "Argument must not be null");
        this.data = bArr;
    }

    public TypedResource(File file) {
        // Code 3 falls to the default branch of each switch below.
        this.type = 3;
        Preconditions.checkNotNull(file, "Argument must not be null");
        this.data = file;
    }

    @Override
    public int getSize() {
        switch (this.type) {
            case 0:
                return BitmapUtil.getBitmapByteSize((Bitmap) this.data);
            case 1:
                return ((byte[]) this.data).length;
            case 2:
                AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) this.data;
                // Height times width times bytes per pixel, doubled: if ARGB_8888 gives 4 bytes, a
                // 100×50 drawable counts 100 * 50 * 4 = 20000, shifted left once to 40000.
                return (animatedImageDrawable.getIntrinsicHeight() * animatedImageDrawable.getIntrinsicWidth() * BitmapUtil.getBytesPerPixel(Bitmap.Config.ARGB_8888)) << 1;
            default:
                // Files report a fixed size of 1 whatever their length on disk.
                return 1;
        }
    }

    @Override
    public Class getResourceClass() {
        switch (this.type) {
            case 0:
                return Bitmap.class;
            case 1:
                return byte[].class;
            case 2:
                return Drawable.class;
            default:
                // Returns the runtime class of the held File object rather than a constant.
                return ((File) this.data).getClass();
        }
    }

    @Override
    public Object get() {
        switch (this.type) {
            case 0:
                return (Bitmap) this.data;
            case 1:
                return (byte[]) this.data;
            case 2:
                return (AnimatedImageDrawable) this.data;
            default:
                return (File) this.data;
        }
    }

    private void recycleBytes() {
    }

    private void recycleBitmap() {
    }

    private void recycleFile() {
    }

    @Override
    public void recycle() {
        switch (this.type) {
            case 0:
                return;
            case 1:
                return;
            // Only the animated drawable is released: its animation is stopped and its callbacks
            // cleared, while bitmap, byte and file data are left as they are.
            case 2:
                ((AnimatedImageDrawable) this.data).stop();
                ((AnimatedImageDrawable) this.data).clearAnimationCallbacks();
                return;
            default:
                return;
        }
    }
}
