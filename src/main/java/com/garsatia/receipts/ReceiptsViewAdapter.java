/*
 * Supplies ViewPager pages for a list of receipt files: image files are shown through Picasso, and
 * PDF files one page at a time through PdfRenderer. instantiateItem inflates a layout for each
 * position, adds it to the container and returns that same view as the page key, which
 * isViewFromObject matches and destroyItem removes. For a PDF, a PdfViewer holds the open renderer
 * and current page and is stored as the layout's tag, where the previous and next arrows look it
 * up when tapped. The adapter keeps no saved state across restarts.
 */
package com.garsatia.receipts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garsatia.R;
import com.garsatia.utils.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;

class ReceiptsViewAdapter extends PagerAdapter {

    public Context context;
    /**
     * Page sources in display order, held by reference; getCount reports the current size of the
     * caller's list.
     */
    private List<File> IMAGES;
    private List<String> IMAGESNames;
    private LayoutInflater inflater;

    public ReceiptsViewAdapter(Context context, List<File> IMAGES, List<String> imageTitles) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.IMAGESNames = imageTitles;
        inflater = LayoutInflater.from(context);
        // Replaces the calling thread's StrictMode policy with one that permits every operation,
        // and the process-wide VM policy with one that detects nothing. Both outlast this adapter.
        // showPdf opens and renders PDF files synchronously inside instantiateItem.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup view, final int position) {
        final ImageView imageView;

        // Files are sorted by name alone, using a case-sensitive test that matches ".pdf" anywhere
        // in the name. So "r.pdf" and "r.pdf.jpg" both take the PDF branch, while "R.PDF" goes to
        // Picasso.
        final File imgFile = IMAGES.get(position);

        if (imgFile.getName().contains(".pdf")) {
            // attachToRoot is false because the view is added explicitly below and returned as the
            // page key.
            final View pdfLayout = inflater.inflate(R.layout.receipts_pdf_images_layout, view, false);

            TouchImageView image = pdfLayout.findViewById(R.id.image);
            ProgressBar progressBar = pdfLayout.findViewById(R.id.progressBar);
            ImageView ivPrev = pdfLayout.findViewById(R.id.ivPrev);
            ImageView ivNext = pdfLayout.findViewById(R.id.ivNext);
            // The listeners read the PdfViewer from the tag at click time, since the viewer is
            // created after them. The tag is set before the page is added to the container, so a
            // tap always finds it.
            ivPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PdfViewer pdfViewer= (PdfViewer) pdfLayout.getTag();
                    pdfViewer.showPrevPage();
                }
            });
            ivNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PdfViewer pdfViewer= (PdfViewer) pdfLayout.getTag();
                    pdfViewer.showNextPage();
                }
            });

            PdfViewer pdfViewer = new PdfViewer(imgFile,image,progressBar,ivPrev,ivNext);
            // Renders page 0 synchronously before the layout is attached.
            pdfViewer.showPdf();
            pdfLayout.setTag(pdfViewer);

            view.addView(pdfLayout);
            return pdfLayout;
        }
        else {
            final View imageLayout = inflater.inflate(R.layout.receipts_images_layout, view, false);
            imageView = imageLayout.findViewById(R.id.image);
            // Picasso loads and decodes the file off the main thread and fills the view when the
            // bitmap is ready.
            Picasso.with(context).load(imgFile).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            view.addView(imageLayout);

            return imageLayout;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root views, so this is true only for the layout that
        // instantiateItem returned.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Each instance serves one PDF page of the pager. It owns the file descriptor, the renderer
     * and at most one open page, and mCurrentPage stays null until the first page renders.
     */
    private class PdfViewer implements View.OnClickListener {

        File imgFile;
        TouchImageView imageView;
        ProgressBar progressBar;
        ImageView ivNext,ivPrev;
        private PdfRenderer mPdfRenderer;
        private PdfRenderer.Page mCurrentPage;
        private ParcelFileDescriptor mFileDescriptor;
        private int mPageIndex;

        public PdfViewer(File imgFile, TouchImageView imageView, ProgressBar progressBar,ImageView ivPrev,ImageView ivNext) {
            this.imgFile = imgFile;
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.ivPrev=ivPrev;
            this.ivNext=ivNext;
        }

        public void showPdf() {
            try {

                Log.e("pdfurl", imgFile.getAbsolutePath());
                // Opened read-only and kept open for as long as the renderer uses it. On API
                // levels below 21 the descriptor is opened but no renderer is created.
                mFileDescriptor = ParcelFileDescriptor.open(imgFile, ParcelFileDescriptor.MODE_READ_ONLY);
                // This is the PdfRenderer we use to render the PDF.
                if (mFileDescriptor != null && Build.VERSION.SDK_INT >= 21) {
                    mPdfRenderer = new PdfRenderer(mFileDescriptor);
                }
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
            }

            // A file that cannot be opened as a PDF leaves the page blank, with no spinner.
            if (Build.VERSION.SDK_INT >= 21 && mPdfRenderer != null) {
                // Only a successful render in showPage hides the spinner again; if rendering
                // throws, it stays visible.
                progressBar.setVisibility(View.VISIBLE);
                showPage(0, imageView, progressBar);
            }
        }

        /**
         * Rejects an index at or past the page count before closing anything, so an out-of-range
         * request leaves the current page open and on screen.
         */
        private void showPage(int index, ImageView imageView, ProgressBar progressBar) {
            try {
                if (mPdfRenderer.getPageCount() <= index) {
                    return;
                }
                // Close the current page before opening another one.
                if (mCurrentPage != null) {
                    // PdfRenderer allows only one open page at a time and throws if openPage is
                    // called while another page is still open.
                    mCurrentPage.close();
                }
                // Use `openPage` to open a specific page in PDF.
                mCurrentPage = mPdfRenderer.openPage(index);

                // The bitmap matches the page size in points, one pixel per point; a 612 x 792
                // page, for example, gives a 612 x 792 bitmap. The null clip and transform render
                // the whole page into it.
                Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
                mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                imageView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
                // Important: the destination bitmap must be ARGB (not RGB).
            } catch (Exception e) {
                // Any failure here, such as from openPage or bitmap allocation, is only printed,
                // and the image keeps whatever it showed before.
                e.printStackTrace();
            }
        }

        /**
         * An open page's index is always below the page count, so this asks for the following
         * page. On the last page of a 3-page file (index 2) it asks for page 3, which showPage
         * rejects, leaving page 2 shown.
         */
        public void showNextPage() {
            // Before the first render, or if the file never opened, the arrows do nothing.
            if (mCurrentPage == null) {
                return;
            }
            if (mCurrentPage.getIndex()<mPdfRenderer.getPageCount())
                showPage(mCurrentPage.getIndex() + 1, imageView, progressBar);
            else
                showPage(mPdfRenderer.getPageCount(), imageView, progressBar);
        }

        /**
         * On the first page the index is 0, so page 0 is closed, reopened and drawn again; on any
         * other page the previous page is shown.
         */
        public void showPrevPage() {
            if (mCurrentPage == null) {
                return;
            }
            if (mCurrentPage.getIndex()<1)
                showPage(0, imageView, progressBar);
            else
                showPage(mCurrentPage.getIndex() - 1, imageView, progressBar);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
