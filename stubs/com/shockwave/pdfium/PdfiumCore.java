/*
 * Stand-in for pdfium, the PDF viewer's native renderer, whose Android libraries cannot load on this
 * JVM. It opens the document with PdfBox and answers page count and page sizes from it; drawing a
 * page paints it white.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class PdfiumCore {

    private final int densityDpi;

    public PdfiumCore(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Reads the page sizes; a wrong password raises PdfBox's InvalidPasswordException.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        try (PDDocument pdf = PDDocument.load(new FileInputStream(fd.getFileDescriptor()), password)) {
            document.pageSizes = new Size[pdf.getNumberOfPages()];
            for (int i = 0; i < document.pageSizes.length; i++) {
                PDRectangle box = pdf.getPage(i).getMediaBox();
                document.pageSizes[i] = new Size((int) (box.getWidth() * densityDpi / 72),
                        (int) (box.getHeight() * densityDpi / 72));
            }
        }
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.length;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return doc.pageSizes[index];
    }

    /**
     * This opens nothing and returns the index itself, where pdfium returns a native page pointer.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        // The whole bitmap is filled whatever start, draw size or annotation flag is passed, where
        // pdfium draws the given page region.
        bitmap.eraseColor(Color.WHITE);
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return Collections.emptyList();
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.parcelFileDescriptor.close();
        } catch (IOException ignored) {
        }
    }
}
