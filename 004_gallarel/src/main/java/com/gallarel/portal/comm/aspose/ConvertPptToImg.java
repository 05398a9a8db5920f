/*
 * Renders each slide of a PowerPoint file to an image file with the Aspose Slides library. The
 * constructor must run first, because it applies the license read from a classpath resource. After
 * that, convert writes one image per slide beside the source file and returns how many it wrote.
 * main_2 is a standalone routine that loads the license from a file path and converts one fixed
 * presentation.
 */
package com.gallarel.portal.comm.aspose;

import com.aspose.slides.ISlide;
import com.aspose.slides.ISlideCollection;
import com.aspose.slides.License;
import com.aspose.slides.Presentation;
import com.gallarel.common.CLoger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ConvertPptToImg {
	private CLoger logger = new CLoger();
	
	/**
	 * Reads the license from a resource in this package's own classpath folder. Any failure is
	 * only logged, so the object is still built and convert can still be called.
	 */
	public ConvertPptToImg(){
        try{
            String lic_path = "/com/gallarel/portal/comm/aspose/";
            InputStream is = getClass().getResourceAsStream(lic_path+"Aspose.Slides.lic");
            
            License license = new License();
            license.setLicense(is);  
        }catch(Exception e){
            logger.error("[PORTAL] aspose.ConvertPptToImg() : "+e.getMessage());
        }
	}
	
	/**
	 * Standalone run with fixed paths and a fixed 2.0 scale. Slides are numbered from 0 here, so
	 * the first image is slide_0.jpg. Only IOException is caught.
	 */
	public static void main_2(String[] args) {
		try{
	        float fRate = 2.0f;
	        String lic_path = "D:/workspace/sample_ppt2img/src/matrix/conv/aspose/";
	        InputStream is = new FileInputStream(lic_path+"Aspose.Slides.lic");  
	        License license = new License();
	        license.setLicense(is);  
	
			Presentation pres = new Presentation("d:/test/test.ppt");     
			ISlideCollection col = pres.getSlides();
			for(int i=0;i<col.size();i++){
				ISlide slide = col.get_Item(i);
				BufferedImage image = (BufferedImage)slide.getThumbnail(fRate, fRate);
				ImageIO.write(image, "jpg", new File("d:/test/aspose/slide_"+i+".jpg"));
			}
			System.out.println("=== converting END");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * fRate scales the thumbnail equally in width and height. Returns the slide count, or 0 when
	 * an IOException is thrown while opening or writing. Other exceptions reach the caller.
	 */
	public int convert(String folderPath, String pptFileName, float fRate, String imgExt) {
		try{
			String fullPath=folderPath+"/"+pptFileName;
			Presentation pres = new Presentation(fullPath);     
			ISlideCollection col = pres.getSlides();
			int convCnt = col.size();			
			
			for(int i=0;i<convCnt;i++){				
				ISlide slide = col.get_Item(i);
				BufferedImage image = (BufferedImage)slide.getThumbnail(fRate, fRate);
				// Each image sits next to the source and is numbered from 1. For example, folder
				// "/d", file "a.ppt" and ext "png" give "/d/a.ppt_1.png", "/d/a.ppt_2.png" and so
				// on.
				String imgPath = fullPath + "_" + (i+1) + "." + imgExt;				
				ImageIO.write(image, imgExt, new File(imgPath));
				
			}
			logger.debug("[PORTAL] ConvertPptToImg().convert path : "+fullPath);
			logger.debug("[PORTAL] ConvertPptToImg().convert : converting END ==");
			return convCnt;
		}catch(IOException e){
			logger.error("[PORTAL] aspose.ConvertPptToImg() : "+e.getMessage());
			return 0;
		}
	}
}
