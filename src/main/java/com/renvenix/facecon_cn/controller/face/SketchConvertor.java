/*
 * Converts a bitmap into a processed grayscale image by running a text recipe of per-pixel tone
 * operations over it. conversionWithImage first builds a gray base with OpenCV, then runs the
 * recipe lines tagged A and the lines tagged B as two separate passes through
 * eachConversionWithImage, multiplies the two results and finally cuts the image with the alpha of
 * a face mask asset. Each pass unpacks pixels into an RGBA int array and sets the width, height
 * and stride fields that every raw-data operation indexes with, so those operations only work
 * inside a pass. executionOrder dispatches one recipe line by its leading number, and the
 * brightness field carries a measured value into the parameter expressions of later lines.
 */
package com.renvenix.facecon_cn.controller.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

import com.renvenix.facecon_cn.comon.FCUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class SketchConvertor {
    /**
     * Directory under the external storage root, built once when the class loads.
     */
    public static final String exPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/faceconTest";

    /**
     * Recipe: each line is "operation,channel,param..." where params are arithmetic expressions
     * that may use b for the last measured brightness; lines containing "//" are skipped, and the
     * final line (A, B or C) selects which channel results conversionWithImage returns, C meaning
     * both multiplied together.
     */
    String code = "1,A,0+50\n3,A,0+50\n2,A,(0-1)*(b-200)\n6,A,0+10//\n3,A,0+50\n2,A,(0-1)*(b-200)\n4,A,0-100,0+255\n1,A,0+30\n4,A,0-150,0+230\n1,B,0+50\n3,B,0+150\n2,B,(0-1)*(b-200)\n3,B,0+30\n1,B,b*0.3\n6,B,0+20\n2,B,0+50\nC\n";
    Context context=null;

    public SketchConvertor(Context context)
    {
        this.context=context;
    }

    /**
     * Writes one array slot, printing and ignoring an out-of-range index instead of throwing, so a
     * bad index only leaves that channel value unchanged.
     */
    private void set(int raw[], int index, int value)
    {
        try
        {
            raw[index] = value;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Pipeline entry: gray base, then recipe passes chosen by the last recipe line, then the mask;
     * an exception in the passes is printed and the gray base is still masked and returned.
     */
    public Bitmap conversionWithImage(Bitmap bitmap)
    {
        List<String> orders = Arrays.asList(code.split("\n"));
        while (orders.get(orders.size() - 1).equals("\n") || orders.get(orders.size() - 1).equals("")) {
            orders.remove(orders.size() - 1);
        }

        Bitmap b=bitmap;
        // castingToGrayImageFromImage writes back into the bitmap it is given, so the caller's
        // bitmap is changed too.
        b=castingToGrayImageFromImage(b);
        try {
            // With C both passes start from the same gray base; each pass copies it, so pass A
            // does not feed pass B.
            if (orders.get(orders.size() - 1).equals("C")) {

                Bitmap inputImgA = eachConversionWithImage(b, code, "A");
                Bitmap inputImgB = eachConversionWithImage(b, code, "B");
                b=multiplyWithInputImage(inputImgA, inputImgB);

            } else if (orders.get(orders.size() - 1).equals("A")) {
                b =eachConversionWithImage(b, code, "A");
            } else if (orders.get(orders.size() - 1).equals("B")) {
                b = eachConversionWithImage(b, code, "B");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            b=this.getMaskImage(b);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;

    }

    /**
     * Keeps b's pixels only where faceMask.png is opaque: DST_IN multiplies b's alpha by the
     * mask's alpha, drawing into b itself, so b must be mutable.
     */
    public Bitmap getMaskImage(Bitmap b)throws IOException {

        Canvas can = new Canvas(b);

        //Load mask
        InputStream is = this.context.getAssets().open("faceMask.png");

        // create bitmap from the asset
        Bitmap mask= BitmapFactory.decodeStream(is);
        is.close();
        // The mask is stretched to b's exact size so every pixel of b has a matching mask pixel.
        mask=Bitmap.createScaledBitmap(mask, b.getWidth(), b.getHeight(), false);

        // Draw the masked bitmap
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setXfermode(
                new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN)
        );
        can.drawBitmap(mask, 0, 0, p);

        return b;
    }

    /**
     * Returns a new bitmap sized like the first argument; MULTIPLY over an opaque background gives
     * roughly the per-channel product divided by 255, e.g. values 128 and 200 give about 100, so
     * either input's dark strokes stay dark.
     */
    private Bitmap multiplyWithInputImage(Bitmap bitmap, Bitmap bg)
    {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();


        // 背景
        canvas.drawBitmap(bg, 0, 0, paint);
        // 源图 update
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // 混合
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Builds a high-pass gray image: result = 0.5·gray + 0.5·(255 − blurred gray), so flat areas
     * settle near 128 and detail moves away from it, e.g. gray 200 over blur 180 gives about 138.
     */
    private Bitmap castingToGrayImageFromImage(Bitmap bitmap)
    {

        Mat mat = new Mat();
        org.opencv.android.Utils.bitmapToMat(bitmap, mat);

        Mat smoothMat = new Mat(mat.rows(), mat.cols(), mat.type());
        Mat invertMat = new Mat(mat.rows(), mat.cols(), mat.type());

        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGRA2GRAY);
        // Size(0,0) lets OpenCV derive the kernel size from the sigma of 70, giving a very wide
        // blur that keeps only broad shading.
        Imgproc.GaussianBlur(mat, smoothMat, new Size(0, 0), 70);

        Core.bitwise_not(smoothMat, invertMat);

        Core.addWeighted(mat, 0.5, invertMat, 0.5, 0.0, mat);

        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_GRAY2BGRA);

        smoothMat.release();
        invertMat.release();

        // Writes the result back into the input bitmap and returns that same object.
        org.opencv.android.Utils.matToBitmap(mat, bitmap);
        mat.release();
        return  bitmap;
    }

    /**
     * Runs the recipe lines whose channel field equals separate on a mutable copy and returns a
     * new bitmap; if any line throws, the copy is returned without those changes.
     */
    private Bitmap eachConversionWithImage(Bitmap bitmap, String code, String separate)
    {

        Bitmap b=bitmap;
        b = b.copy(Bitmap.Config.ARGB_8888, true);

        // These fields are read by every raw-data operation, so they must be set before
        // executionOrder runs.
        width = b.getWidth();
        height = b.getHeight();
        bytesPerPixel = 4;
        bytesPerRow = bytesPerPixel* width;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Four ints per pixel in R, G, B, A order; the operations only read index 0 (red) and
        // write it to R, G and B, leaving alpha untouched.
        int raw[] = new int[width * height * bytesPerPixel];

        //Read Int
        ArrayList<Integer> tmp= new ArrayList<Integer>();
        int[] pixels= new int[width*height];
        b.getPixels(pixels, 0, width, 0, 0, width, height);

        for(int i=0;i< pixels.length; i++)
        {
            int pixel=pixels[i];
            tmp.add(Color.red(pixel));
            tmp.add(Color.green(pixel));
            tmp.add(Color.blue(pixel));
            tmp.add(Color.alpha(pixel));
        }

        for(int i=0; i< tmp.size(); i++)
        {
            raw[i]=tmp.get(i);
        }

        List<String> orders = Arrays.asList(code.split("\n"));
        while(orders.get(orders.size() - 1).equals("\n")||orders.get(orders.size() - 1).equals(""))
        {
            orders.remove (orders.size() - 1);
        }

        // Reset per pass so a b in a parameter expression reads 0 until a type-3 line measures
        // brightness for this channel.
        brightness=0;

        // Stops one short so the final selector line (C, A or B) is never executed as an
        // operation.
        for(int i=0; i< orders.size()-1; i++)
        {
            String order=orders.get(i);
            if(order.equals("")||order.contains("//"))
            {
                continue;
            }
            // Field 1 names the channel; a line without a comma would throw here, outside the try.
            String who=order.split(",")[1];
            // only orders for this channel are executed
            if(who.equals(separate))
            {
                //execute, return changedRawData
                try
                {
                    raw = this.executionOrder(order, raw);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return b;
                }
            }
        }

        //Union raw data
        int tmpraw[]= new int[width * height];
        ArrayList<Integer> tmpraws= new ArrayList<Integer>();
        int count=0;
        int cA=0,cR=0, cG=0, cB=0;

        // Repacks each four-value group back into one ARGB int; a pixel is emitted only when the
        // alpha value, the fourth of the group, has been read.
        for(int i=0; i< raw.length; i++)
        {
            switch (count)
            {
                case 0:
                    cR=raw[i];
                    break;
                case 1:
                    cG=raw[i];
                    break;
                case 2:
                    cB=raw[i];
                    break;
                case 3:
                    cA=raw[i];
                default:
                    break;
            }

            if(count!=3)
            {
                count++;
            }
            else
            {
                count=0;
                tmpraws.add(Color.argb(cA, cR, cG,cB));
            }
        }

        for(int i=0; i< tmpraw.length; i++)
        {
            tmpraw[i]=tmpraws.get(i);
        }

        // The pixel array is placed in a new bitmap, and b2, a mutable copy of it, is returned; b
        // and b1 are recycled, so neither may be used after this.
        Bitmap b1= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b1.setPixels(tmpraw, 0, width, 0, 0, width, height);
        Bitmap b2 = b1.copy(Bitmap.Config.ARGB_8888, true);
        Canvas can = new Canvas(b2);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        can.drawBitmap(b1, 0, 0, p);

        b.recycle();
        b1.recycle();
        b = b2;

        return b;
    }

    /**
     * Evaluates params from field 2 onward, then applies the operation named by field 0 to
     * rawData; a missing param makes paramArr.get throw, which the caller catches.
     */
    int[] executionOrder(String order, int[] rawData)throws Exception
    {
        List<String> keys = Arrays.asList(order.split(","));

        String what=keys.get(0);
        List<Float> paramArr= new ArrayList<Float>();

        for(int i=2; i< keys.size(); i++)
        {
            String str=keys.get(i);
            // Every letter b becomes the current brightness, e.g. 137.5 turns "(0-1)*(b-200)" into
            // "(0-1)*(137.500000-200)"; Locale.US keeps the decimal point a dot.
            str=str.replaceAll("b",String.format(Locale.US, "%f",brightness));

            if(cal2==null)
            {
                cal2=new Calculator();
            }

            // The Calculator is created on first use and reused; its getPostfix output is passed
            // to calculate and the result narrowed to float.
            float value=(float)cal2.calculate(cal2.getPostfix(str));

            paramArr.add(value);
        }

        switch(Integer.parseInt(what))
        {
            case 1: // constrasting
                rawData=contrastingWithRawData(rawData,paramArr.get(0));
                break;
            case 2: //brightening
                rawData=brighteningWithRawData(rawData,paramArr.get(0));
                break;

            case 3: //get brightness
                // Only measures, storing the value for later lines; rawData is returned unchanged.
                brightness=getBrightnessWithRawData(rawData,paramArr.get(0));
                break;
            case 4: //level
                rawData=levelWithRawData(rawData,paramArr.get(0),paramArr.get(1));
                break;

            case 6: //Dramatic
                rawData=dramaticWithRawData(rawData,paramArr.get(0));
                break;

            // Unknown operation numbers, such as 5, are ignored and leave the data as it was.
            default:
                break;
        }

        return rawData;
    }

    int bytesPerPixel=0;
    int bytesPerRow =0;
    int height=0, width=0;
    /**
     * Set by type-3 lines and substituted for b in later parameter expressions of the same pass.
     */
    float brightness =0;

    /**
     * Auto-levels from a histogram of buckets gap wide: only buckets holding more than 1% of the
     * pixels count, and the stretch runs from the smallest such bucket maximum to the largest such
     * bucket minimum.
     */
    int[] dramaticWithRawData(int[] rawData, float gap)
    {
        // Bucket count, e.g. gap 20 gives ceil(12.75) = 13 buckets and pixel 255 falls in bucket
        // 12.
        int tmpCnt=(int)Math.ceil(255/gap);
        int [] tmpCount= new int[tmpCnt];
        for(int i=0; i< tmpCnt; i++)
        {
            tmpCount[i]=0;
        }

        for(int i=0; i< height; i++)
        {
            for(int j=0; j< width;j++)
            {
                int byteIndex = (bytesPerRow * i) + j * bytesPerPixel;
                int pixel=rawData[byteIndex + 0];
                int index= (int)Math.floor(pixel/gap);
                int cnt=tmpCount[index];
                tmpCount[index]=cnt+1;
            }
        }

        int [] maxValuesOfGroup= new int[tmpCnt];
        for(int i=0; i< tmpCnt; i++)
        {
            maxValuesOfGroup[i]=0;
        }

        for(int i=0; i< height; i++)
        {
            for(int j=0; j< width;j++)
            {
                int byteIndex = (bytesPerRow * i) + j * bytesPerPixel;
                int pixel=rawData[byteIndex + 0];
                int index= (int)Math.floor(pixel/gap);
                int mv=maxValuesOfGroup[index];
                if(mv<pixel)
                {
                    maxValuesOfGroup[index]=pixel;
                }
            }
        }

        int [] minValuesOfGroup= new int[tmpCnt];
        for(int i=0; i< tmpCnt; i++)
        {
            minValuesOfGroup[i]=255;
        }

        for(int i=0; i< height; i++)
        {
            for(int j=0; j< width;j++)
            {
                int byteIndex = (bytesPerRow * i) + j * bytesPerPixel;
                int pixel=rawData[byteIndex + 0];
                int index= (int)Math.floor(pixel/gap);
                int mv=minValuesOfGroup[index];
                if(mv>pixel)
                {
                    minValuesOfGroup[index]=pixel;
                }
            }
        }

        int minValue=255;
        int maxValue=0;

        int pixelCounter=(int)(width*height*0.01);

        // The locals are crossed: min holds a bucket maximum and max a bucket minimum. Example
        // with 100×100 pixels (threshold 100): bucket 5 spanning 100..119 and bucket 7 spanning
        // 141..159 give minValue 119 and maxValue 141.
        for (int i = 0; i < tmpCnt; i++)
        {
            int min = maxValuesOfGroup[i];
            int max = minValuesOfGroup[i];

            if (min < minValue)
            {
                if (pixelCounter<tmpCount[i])
                {
                    minValue = min;
                }
            }
            if (max > maxValue) {
                if (pixelCounter < tmpCount[i])
                {
                    maxValue = max;
                }
            }
        }

        // If no bucket passes the threshold, minValue stays 255 and maxValue 0, and the level call
        // maps p to 255 − p, inverting the image.
        return this.levelWithRawData(rawData, minValue, maxValue);
    }

    /**
     * Linearly maps min to 0 and max to 255 with clamping, e.g. min −100, max 255 sends 128 to
     * 228·255/355 ≈ 163.
     */
    int[] levelWithRawData(int[] rawData, float min, float max)
    {
        for(int i=0; i< height; i++)
        {
            for(int j=0; j< width;j++)
            {
                int byteIndex = (bytesPerRow * i) + j * bytesPerPixel;

                int pixel=rawData[byteIndex + 0];
                // Float arithmetic: with max equal to min the division yields NaN or ±Infinity,
                // which the int cast and clamps turn into 0 or 255, a hard threshold.
                pixel=(int)((pixel-min)*255/(max-min));

                if(pixel>255)
                {
                    pixel=255;
                }
                if(pixel<0)
                {
                    pixel=0;
                }

                set(rawData, byteIndex + 0, pixel);
                set(rawData, byteIndex + 1, pixel);
                set(rawData, byteIndex + 2, pixel);
            }
        }

        return rawData;
    }


    int[] brighteningWithRawData(int[] rawData, float param)
    {
        for(int i=0; i< height; i++)
        {
            for(int j=0; j< width;j++)
            {
                int byteIndex = (bytesPerRow * i) + j * bytesPerPixel;
                int pixel=rawData[byteIndex + 0];
                // Adds param times the sine of the pixel value scaled onto 0..180 and passed
                // through FCUtils.DEGRESS_RADIANS, then clamps to 0..255.
                pixel=(int)(pixel+param*Math.sin(FCUtils.DEGRESS_RADIANS(pixel* 180/ 255f)));
                if(pixel>255)
                {
                    pixel=255;
                }
                if(pixel<0)
                {
                    pixel=0;
                }
                set(rawData, byteIndex + 0, pixel);
                set(rawData, byteIndex + 1, pixel);
                set(rawData, byteIndex + 2, pixel);
            }
        }

        return rawData;
    }

    /**
     * Returns the mean pixel value of the fullest histogram bucket; on a tie the first bucket wins
     * because the comparison is strict.
     */
    float getBrightnessWithRawData(int[] rawData, float gap)
    {

        // E.g. gap 50 gives ceil(5.1) = 6 buckets, the last holding only 250..255.
        int tmpCnt=(int)Math.ceil(255/gap);
        int [] tmpCount= new int[tmpCnt];
        for(int i=0; i< tmpCnt; i++)
        {
            tmpCount[i]=0;
        }

        for(int i=0; i< height; i++)
        {
            for(int j=0; j< width;j++)
            {
                int byteIndex = (bytesPerRow * i) + j * bytesPerPixel;
                int pixel=rawData[byteIndex + 0];
                int index= (int)Math.floor(pixel/gap);
                int cnt=tmpCount[index];
                tmpCount[index]=cnt+1;

            }
        }

        int index=0;

        for(int i=0; i< tmpCnt; i++)
        {
            int a=tmpCount[index];
            int b=tmpCount[i];
            if(a<b)
            {
                index=i;
            }
        }

        float _brightness=0;

        for(int i=0; i< height; i++)
        {
            for(int j=0; j< width;j++)
            {
                int byteIndex = (bytesPerRow * i) + j * bytesPerPixel;
                int pixel=rawData[byteIndex + 0];
                int _index=(int)Math.floor(pixel/gap);
                if(_index==index)
                {
                    _brightness+=pixel;
                }
            }
        }

        // The chosen bucket is non-empty whenever the image has pixels, so this divisor is then
        // above zero.
        return (_brightness/tmpCount[index]);
    }

    int[] contrastingWithRawData(int[] rawData, float param)
    {
        for(int i=0; i< height; i++)
        {
            for(int j=0; j< width;j++)
            {
                int byteIndex = (bytesPerRow * i) + j * bytesPerPixel;
                int pixel=rawData[byteIndex + 0];

                // Like brightening, but the scaled angle spans 0..360 and the sine term is
                // subtracted.
                pixel=(int)(pixel-param*Math.sin(FCUtils.DEGRESS_RADIANS(pixel* 360/ 255f)));

                if(pixel>255)
                {
                    pixel=255;
                }
                if(pixel<0)
                {
                    pixel=0;
                }

                set(rawData, byteIndex + 0, pixel);
                set(rawData, byteIndex + 1, pixel);
                set(rawData, byteIndex + 2, pixel);
            }
        }

        return rawData;
    }

    /**
     * Created lazily by executionOrder on its first parameter.
     */
    Calculator cal2=null;
}
