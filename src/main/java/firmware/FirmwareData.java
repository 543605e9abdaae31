package firmware;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A firmware image for the OTA core: its type and its bytes (resCode for resource images).
 */
public class FirmwareData {
    public final int type;
    public byte[] data;
    public String resCode;

    /**
     * An image whose bytes the caller sets (fromFile is false then: OtaApi reads the .bin itself).
     */
    public FirmwareData(int type, boolean fromFile) {
        this.type = type;
    }

    /**
     * An image read from the file at path.
     */
    public FirmwareData(String path, int type) {
        this.type = type;
        File file = new File(path);
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = stream.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            data = bytes;
        } catch (IOException e) {
            Log.e("OTACore", "read firmware " + path + ": " + e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
