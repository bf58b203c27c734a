// Stand-in for AndroidPdfViewer 2.8 (com.github.barteksc.pdfviewer, not served): only what the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shows every page of a PDF, as wide as the view, one under another (platform PdfRenderer). */
public class PDFView extends ScrollView {
    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** Scrolls to the top of the page; pages are always drawn at the view's width. */
    public void fitToWidth(int page) {
        // There is no zoom in this stub, so this only scrolls, unlike the library, which zooms so
        // the page fills the view's width.
        if (page >= 0 && page < pages.getChildCount()) {
            scrollTo(0, pages.getChildAt(page).getTop());
        }
    }

    private void show(byte[] bytes, int spacingDp, OnRenderListener onRender) {
        // Unlike the library, which decodes on a background thread and draws visible parts at the
        // current zoom, this stub renders every page to a full-width bitmap in one pass on the UI
        // thread.
        pages.removeAllViews();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int spacing = (int) (spacingDp * getResources().getDisplayMetrics().density);
        File file = new File(getContext().getCacheDir(), "pdfview-" + System.identityHashCode(this) + ".pdf");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            float firstWidth = 0;
            float firstHeight = 0;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int height = (int) ((float) width * page.getHeight() / page.getWidth());
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                if (i == 0) {
                    firstWidth = width;
                    firstHeight = height;
                }
                ImageView image = new ImageView(getContext());
                image.setImageBitmap(bitmap);
                image.setAdjustViewBounds(true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                lp.topMargin = i == 0 ? 0 : spacing;
                pages.addView(image, lp);
            }
            int count = renderer.getPageCount();
            renderer.close();
            fd.close();
            if (onRender != null) {
                onRender.onInitiallyRendered(count, firstWidth, firstHeight);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("PDFView", "cannot show the document", e);
        } finally {
            file.delete();
        }
    }

    /** Options for one document; load() shows it. */
    public class Configurator {
        private final byte[] bytes;
        private int spacing;
        private OnRenderListener onRenderListener;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        /** Shows the document (on the UI thread, whatever thread calls this). */
        public void load() {
            post(new Runnable() {
                @Override
                public void run() {
                    show(bytes, spacing, onRenderListener);
                }
            });
        }
    }
}
