/*
 * Decoder whose type selects the input it takes: 0 wraps a Bitmap, 1 a Drawable and any other
 * value a File, each into a Resource.
 */
package app.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

import app.decode.DecodeOptions;
import app.decode.ResourceDecoder;
import app.drawable.DrawableResource;
import app.engine.Resource;

public final class ResourceDecoderAdapter implements ResourceDecoder {
    public final int type;

    public ResourceDecoderAdapter(int i) {
        this.type = i;
    }

    @Override
    public boolean handles(Object obj, DecodeOptions decodeOptions) {
        // Each cast only tests the input's class: a matching object or null returns true, while
        // any other class throws ClassCastException.
        switch (this.type) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                return true;
            case 1:
                Drawable drawable = (Drawable) obj;
                return true;
            default:
                File file = (File) obj;
                return true;
        }
    }

    @Override
    public Resource decode(Object data, int sampleSize, int requestedSize, DecodeOptions options) {
        switch (this.type) {
            case 0:
                Bitmap bitmap = (Bitmap) data;
                return new TypedResource(0, bitmap);
            case 1:
                Drawable drawable = (Drawable) data;
                // A null Drawable gives a null resource, a null Bitmap is wrapped as it is, and a
                // null File goes to TypedResource's File constructor, which checks it with
                // Preconditions.checkNotNull.
                return drawable != null ? new DrawableResource(drawable, 0) : null;
            default:
                File file = (File) data;
                return new TypedResource(file);
        }
    }
}
