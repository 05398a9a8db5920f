/*
 * Converts one JPEG or PNG file into a PDF with one page per decoded picture. The constructor
 * registers the default converters in the shared pool, and the Image built by execute depends on
 * them. execute picks the type from the file extension and hands the Image to convert. convert
 * sizes each page, scales the picture to fit inside the margins while keeping its aspect ratio,
 * re-encodes it as JPEG and saves the document. Page size and margins are instance fields used for
 * every page.
 */
package com.gallarel.outer.export;

import com.gallarel.common.CLoger;
import com.gallarel.outer.export.image.Image;
import com.gallarel.outer.export.image.ImageTypes;
import com.gallarel.outer.export.image.converters.PNGJPEG2BufferedImageConverter;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;

public class Img2PDF {
    private static CLoger cloger = new CLoger();

    /**
     * Margins are in PDF user-space units. The left margin is taken off both sides of the width,
     * while the top margin is taken off the height once and again when the image is positioned.
     */
    private float marginLeft = 10;
    private float marginTop = 10;
    /**
     * Starting page size for portrait pictures. convert may overwrite it with a larger A size, and
     * that choice stays in effect for later pictures and later calls on the same object.
     */
    private PDRectangle pageSize = PDPage.PAGE_SIZE_A4;

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public PDRectangle getPageSize() {
        return pageSize;
    }

    public void setPageSize(PDRectangle pageSize) {
        this.pageSize = pageSize;
    }

    private void registerDefaultConverters() {
        Image2BufferedImageConverterPool.registerNewConverter(ImageTypes.JPEG, new PNGJPEG2BufferedImageConverter());
        Image2BufferedImageConverterPool.registerNewConverter(ImageTypes.PNG, new PNGJPEG2BufferedImageConverter());
    }
    /**
     * This must run before any Image is created, because the Image constructor looks up its
     * converter in the static pool.
     */
    public  Img2PDF(){
        registerDefaultConverters();
    }

    /**
     * Extensions are matched case-insensitively. Any other extension leaves image null, so convert
     * fails inside its own catch. Because convert logs its errors without rethrowing, true only
     * means the Image was decoded; false means building the Image threw.
     */
    public boolean execute(String imgPath, String pdfPath, int pageInfo){
        Image image = null;
        try{
            if(imgPath.toLowerCase().endsWith(".jpg") || imgPath.toLowerCase().endsWith(".jpeg")){
                image = new Image(imgPath, ImageTypes.JPEG);
            }else{
                if(imgPath.toLowerCase().endsWith(".png")){
                    image = new Image(imgPath, ImageTypes.PNG);
                }
            }

            convert(pdfPath, image);
            return true;
        }catch(Exception error){
            cloger.error("Img2PDF execute Error : " + error.getMessage());
        }
        return false;
    }

    /**
     * Each picture gets its own page and content stream. The stream is closed before the next page
     * starts, and the finally block closes whatever is still open if a step throws.
     */
    private void convert(String targetPDFPath, Image sourceImages) {
        PDPage newPage = null;
        PDDocument pdDocument = null;
        PDPageContentStream pageStream = null;

        try {
            pdDocument = new PDDocument();
            ArrayList<BufferedImage> soruceImgs = sourceImages.getBufferedImages();

            for (BufferedImage soruceImg : soruceImgs) {

                float imageWidth = soruceImg.getWidth();
                float imageHeight = soruceImg.getHeight();
                cloger.debug("imageWidth : " + imageWidth +
                                   " ,  imageHeight : " + imageHeight);

                // Horizontal image gets a page of its own size, vertical image a standard page size
                if (imageWidth > imageHeight)
                    newPage = new PDPage(new PDRectangle(imageWidth, imageHeight));
                else {
                    // Each check overrides the one before it, so the largest threshold passed
                    // wins. Width 400 passes 210 and 297 but not 420, giving A2. Width 210 or less
                    // keeps the current pageSize.
                    if(imageWidth > 210F)  //  A3   297 X 420
                        pageSize = PDPage.PAGE_SIZE_A3;
                    if(imageWidth > 297F)  //  A2   420 X 594
                        pageSize = PDPage.PAGE_SIZE_A2;
                    if(imageWidth > 420F)  //  A1   594 X 841
                        pageSize = PDPage.PAGE_SIZE_A1;
                    if(imageWidth > 594F)  //  A0   841 X 1189
                        pageSize = PDPage.PAGE_SIZE_A0;

                    cloger.debug("pageSize : " +  pageSize);
                    newPage = new PDPage(pageSize);
                }

                pdDocument.addPage(newPage);

                // The two false flags start a fresh, uncompressed content stream for the page
                // instead of appending to existing content.
                pageStream = new PDPageContentStream(pdDocument, newPage, false, false);

                // The usable area loses marginLeft on both sides of the width and marginTop once
                // from the height. A landscape picture's page equals its own size, so it is always
                // scaled down: 800x600 gives an area of 780x590, the width clamps to 780 with
                // ratio 0.975, and the height becomes 585.
                float pageWidth = (newPage.findMediaBox().getWidth() - marginLeft * 2);
                float pageHeight = newPage.findMediaBox().getHeight() - marginTop;
                cloger.debug("pageWidth : " + pageWidth +
                                   " ,  pageHeight : " + pageHeight);

                // The ratios stay 1 when the picture already fits, so the transform below draws it
                // unscaled.
                float newImageWidth = 0;
                float newImageHeight = 0;
                float diffWidthRatio = 1;
                float diffHeightRatio = 1;

                // Scale the image down to fit the page
                if(imageWidth<=pageWidth && imageHeight<=pageHeight){
                    newImageWidth  = imageWidth;
                    newImageHeight = imageHeight;
                } else if(imageWidth > pageWidth || imageHeight > pageHeight){

                    // Width is clamped first, then height, and each time the other side is
                    // recomputed so both ratios stay equal. For a 1160x2000 picture in a 580x790
                    // area, width 580 gives ratio 0.5 and height 1000. That exceeds 790, so the
                    // height becomes 790, the ratio 0.395 and the width 458.2.
                    if(imageWidth > pageWidth){
                        newImageWidth   = pageWidth;
                        diffWidthRatio  = (newImageWidth / imageWidth);
                        newImageHeight  = imageHeight * diffWidthRatio;
                        diffHeightRatio = newImageHeight / imageHeight;
                    } else {
                        newImageWidth  = imageWidth;
                        newImageHeight = imageHeight;
                    }

                    cloger.debug("newImageWidth : " + newImageWidth +
                                       " ,  newImageHeight : " + newImageHeight);
                    if(newImageHeight > pageHeight){
                        newImageHeight = pageHeight;
                        diffHeightRatio = (newImageHeight / imageHeight);
                        newImageWidth   = imageWidth * diffHeightRatio;
                        diffWidthRatio  = (newImageWidth / imageWidth);
                    }
                    cloger.debug("newImageHeight : " + newImageHeight +
                                       " ,  newImageWidth : " + newImageWidth);
                    cloger.debug("diffHeightRatio : " + diffHeightRatio +
                                        " ,  diffWidthRatio : " + diffWidthRatio);
                }

                // Sizes are floored to whole pixels. TYPE_INT_RGB has no alpha channel, so
                // transparent source areas end up as the buffer's initial black pixels.
                BufferedImage newBuffImage = new BufferedImage( (int)Math.floor(newImageWidth),
                                                                (int)Math.floor(newImageHeight),
                                                                BufferedImage.TYPE_INT_RGB);
                // The scale transform resamples the original into the smaller buffer before PDJpeg
                // encodes it as JPEG.
                AffineTransform at = AffineTransform.getScaleInstance(diffWidthRatio, diffHeightRatio);
                Graphics2D g = newBuffImage.createGraphics();
                g.drawRenderedImage(soruceImg, at);
                PDJpeg image = new PDJpeg(pdDocument, newBuffImage);

                // PDF's origin is the bottom-left corner. Placing the bottom edge here puts the
                // top edge at the media-box height minus twice marginTop.
                pageStream.drawImage(image, marginLeft, pageHeight - newImageHeight - marginTop);
                pageStream.close();
            }

            // Saving happens once, after all pages are added, so a failure on any picture means
            // this method writes no file.
            pdDocument.save(targetPDFPath);
            pdDocument.close();

        } catch (IOException e) {
            // Every exception ends in these handlers and is logged; none reaches execute.
            cloger.error("IO Exception : " + e.getMessage());
        } catch (COSVisitorException e) {
            cloger.error("COSVisitorException : " + e.getMessage());
        } catch (Exception e) {
            cloger.error("Exception : " + e.getMessage());
        } finally {
            if (pdDocument != null)
                try {
                    pdDocument.close();
                } catch (Exception e) {}
            if (pageStream != null)
                try {
                    pageStream.close();
                } catch (Exception e) {}
        }
    }
}
