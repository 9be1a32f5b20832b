/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (the android-pdf-viewer library, which no
 * registry serves). Shows the pages of a PDF one under the other in a scrolling list, each page
 * rendered to the view's width by android.graphics.pdf.PdfRenderer when it scrolls into sight.
 * Only the members the app calls (fromUri(...).load()) are here.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;

public class PDFView extends ListView {

    private static final String TAG = "PDFView";

    private static final int PAGE_GAP_DP = 4;

    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mRenderer;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setDivider(new ColorDrawable(Color.LTGRAY));
        setDividerHeight((int) (PAGE_GAP_DP * getResources().getDisplayMetrics().density));
    }

    /**
     * Starts the set-up of a document read from a content: or file: Uri; load() shows it.
     */
    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {

        private final Uri mUri;

        private Configurator(Uri uri) {
            mUri = uri;
        }

        /**
         * Opens the document and shows its pages. A file that cannot be opened as a PDF leaves the
         * view empty and is logged.
         */
        public void load() {
            PDFView.this.load(mUri);
        }
    }

    private void load(Uri uri) {
        closeDocument();
        try {
            mFileDescriptor = getContext().getContentResolver().openFileDescriptor(uri, "r");
            if (mFileDescriptor == null) {
                throw new IOException("No file descriptor for " + uri);
            }
            mRenderer = new PdfRenderer(mFileDescriptor);
            Log.d(TAG, "Loaded " + uri + ", pages: " + mRenderer.getPageCount());
            setAdapter(new PageAdapter());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot open PDF " + uri, e);
            closeDocument();
            setAdapter(null);
        }
    }

    private void closeDocument() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mFileDescriptor != null) {
            try {
                mFileDescriptor.close();
            } catch (IOException e) {
                Log.w(TAG, "close", e);
            }
            mFileDescriptor = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setAdapter(null);
        closeDocument();
    }

    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRenderer == null ? 0 : mRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView pageView;
            if (convertView instanceof ImageView) {
                pageView = (ImageView) convertView;
            } else {
                pageView = new ImageView(parent.getContext());
                pageView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                pageView.setAdjustViewBounds(true);
                pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            pageView.setImageBitmap(renderPage(position, parent.getWidth()));
            return pageView;
        }

        /**
         * Renders one page on white at the given width (the screen's width before layout), keeping
         * the page's proportions.
         */
        private Bitmap renderPage(int index, int width) {
            if (mRenderer == null) {
                return null;
            }
            if (width <= 0) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            try (PdfRenderer.Page page = mRenderer.openPage(index)) {
                int height = Math.max(1, (int) ((float) width * page.getHeight() / page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } catch (RuntimeException e) {
                Log.e(TAG, "Cannot render page " + index, e);
                return null;
            }
        }
    }
}
