/*
 * Names the package's custom permission strings in one place.
 */
package com.renvenix.facecon_cn;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renvenix.facecon_cn.permission.C2D_MESSAGE";
        public static final String read="com.renvenix.facecon_cn.storagelist.permission.read";
        public static final String write="com.renvenix.facecon_cn.storagelist.permission.write";
    }
}
