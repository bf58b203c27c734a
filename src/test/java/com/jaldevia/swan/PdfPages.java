package com.jaldevia.swan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's PDF engine under PdfRenderer (PDFium on a phone, which Robolectric can't run): the document read, its
 * pages counted, measured in points and drawn into the bitmap with PDFBox, for AppHost.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class PdfPages {
    private PDDocument document;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getNumPages() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected int getPageWidth(int page) {
        return Math.round(size(page).getWidth());
    }

    @Implementation
    protected int getPageHeight(int page) {
        return Math.round(size(page).getHeight());
    }

    /** The page's shown box, turned as the page is. */
    private PDRectangle size(int page) {
        PDRectangle box = document.getPage(page).getCropBox();
        return document.getPage(page).getRotation() % 180 == 0 ? box : new PDRectangle(box.getHeight(), box.getWidth());
    }

    @Implementation
    protected void retainPage(int page) {
    }

    @Implementation
    protected void releasePage(int page) {
    }

    /** Draws the page over the whole bitmap (the PdfRenderer caller's clip and transform left aside, as PDFView passes none). */
    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean print) throws IOException {
        BufferedImage image = new PDFRenderer(document).renderImage(page, (float) bitmap.getWidth() / size(page).getWidth());
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        Bitmap drawn = Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(drawn, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
    }

    @Implementation
    protected void ensurePdfDestroyed() throws IOException {
        if (document != null) document.close();
        document = null;
    }
}
