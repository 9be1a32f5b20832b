/*
 * Stand-in for the device's PDF renderer, android.graphics.pdf.PdfRenderer and its Page, which
 * Robolectric has none of (the framework's fails in its native part): a Robolectric shadow, added
 * by the HostRunner. It opens the file, takes the page count and each page's size from the PDF
 * (its page objects and their MediaBox, or the one they inherit), and draws each page as a plain
 * white page of that size.
 */
package stubhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    @RealObject
    private PdfRenderer realRenderer;

    /** Each page's width and height, in points. */
    private final List<int[]> sizes = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        int[] inherited = {612, 792};
        List<String> pages = new ArrayList<>();
        for (String object : pdf.split("endobj")) {
            if (PAGE.matcher(object).find()) {
                pages.add(object);
            } else {
                inherited = size(object, inherited);
            }
        }
        for (String page : pages) {
            sizes.add(size(page, inherited));
        }
    }

    /** The size of the object's MediaBox, or the given one when it has none. */
    private static int[] size(String object, int[] otherwise) {
        Matcher box = MEDIA_BOX.matcher(object);
        if (!box.find()) {
            return otherwise;
        }
        return new int[]{Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))};
    }

    @Implementation
    protected int getPageCount() {
        return sizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    /** A page of the document: its size from the PDF, drawn as a plain white page. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private int[] size;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer document, int index) {
            this.size = ((ShadowPdfRenderer) Shadow.extract(document)).sizes.get(index);
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            Canvas canvas = new Canvas(destination);
            if (destClip != null) {
                canvas.clipRect(destClip);
            }
            canvas.drawColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
