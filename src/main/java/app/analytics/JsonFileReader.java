/*
 * Loads a JSON file from the app's private files directory and turns it into an instance of the
 * given class with Gson. The whole file is read into a string first, and any failure, such as a
 * missing file or malformed JSON, reaches the caller as the original exception, unchecked.
 */
package app.analytics;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;

public final class JsonFileReader {
    public static final <T> T readJsonFile(Context context, Class<T> clazz, String relativePath, String fileName) {
        try {
            File filesDir = context.getFilesDir();
            // e.g. relativePath "cache" and fileName "a.json" resolve to cache/a.json inside the
            // app's files directory.
            String path = filesDir.getPath() + "/" + relativePath;
            File dir = new File(path);
            File file = new File(dir, fileName);
            // try-with-resources closes the reader even when reading or parsing throws.
            try (FileReader fileReader = new FileReader(file)) {
                Gson gson = new Gson();
                StringWriter buffer = new StringWriter();
                char[] chars = new char[8192];

                int read;
                // read returns -1 at end of file, which ends the loop; each chunk of up to 8192
                // chars is appended in order.
                while ((read = fileReader.read(chars)) >= 0) {
                    buffer.write(chars, 0, read);
                }

                String json = buffer.toString();
                return gson.fromJson(json, clazz);
            }
        } catch (Throwable throwable) {
            throw JsonFileReader.<RuntimeException>sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
