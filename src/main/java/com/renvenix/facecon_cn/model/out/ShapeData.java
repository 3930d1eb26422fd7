/*
 * Describes one shape asset stored at fullPath. The file-name constructor parses a number and a
 * gender code from an underscore-separated name. Title, path and the line, mask and thumbnail
 * strings are set afterwards through setters. getInstance rebuilds an object from the last segment
 * of fullPath. getThumbnail decodes line.png inside that folder on every call.
 */
package com.renvenix.facecon_cn.model.out;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.Serializable;

public class ShapeData implements Serializable {
    private static final long serialVersionUID = 6561240823830410024L;
    private String fullPath = null;
    private int num = 0;
    private boolean gender = false;
    private String title = null;
    private int iGender = 0;
    private String strLine = null;
    private String strMask = null;
    private String strThumb = null;
    private String path = null;

    public ShapeData() {
    }

    /**
     * fileName needs at least three "_" tokens and an integer second token; otherwise the array
     * index or parseInt throws. For "shape_3_c": num is 3, gender is false and iGender is 1. For
     * "shape_3_m": iGender is 0 and gender is true. Any other third token gives iGender 2.
     */
    public ShapeData(String fileName, String fullpath) {
        this.fullPath = fullpath;
        String token[] = fileName.split("_");
        num = Integer.parseInt(token[1]);
        gender = (token[2].equals("m")) ? true : false;
        iGender = (token[2].equals("m")) ? 0 : ((token[2].equals("c")) ? 1 : 2);
    }

    /**
     * Takes the part of fullPath after the last "/" as the file name, so "a/b/shape_5_m" yields
     * num 5. Only fullPath carries over; title, path and the line, mask and thumbnail strings come
     * back null. A source made with the no-arg constructor has a null fullPath, so the split
     * throws.
     */
    public static ShapeData getInstance(ShapeData shapeData) {
        String[] token = shapeData.fullPath.split("/");
        String name = token[token.length - 1];
        return new ShapeData(name, shapeData.fullPath);
    }

    public String getFullPath() {
        return fullPath;
    }

    public int getNum() {
        return num;
    }

    public boolean isMan() {
        return gender;
    }

    /**
     * BitmapFactory.decodeFile returns null when line.png is missing or cannot be decoded.
     */
    public Bitmap getThumbnail() {
        return BitmapFactory.decodeFile(fullPath + File.separator + "line.png");
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGender() {
        return iGender;
    }

    /**
     * Sets only iGender. isMan() still returns the value parsed in the constructor.
     */
    public void setGender(int gender) {
        iGender = gender;
    }

    public String getStrLine() {
        return strLine;
    }

    public void setStrLine(String strLine) {
        this.strLine = strLine;
    }

    public String getStrMask() {
        return strMask;
    }

    public void setStrMask(String strMask) {
        this.strMask = strMask;
    }

    public String getStrThumb() {
        return strThumb;
    }

    public void setStrThumb(String strThumb) {
        this.strThumb = strThumb;
    }

}
