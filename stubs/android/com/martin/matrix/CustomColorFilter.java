// Stand-in for com.martin.matrix.CustomColorFilter (not served by Maven Central): 4x5 colour
// matrices, one per photo filter, for android.graphics.ColorMatrixColorFilter. Each row gives
// R', G', B', A' from R, G, B, A and an offset (0-255).
package com.martin.matrix;

public class CustomColorFilter {
    /** 黑白: grey from the luminance of each pixel. */
    public static final float[] colormatrix_heibai = {
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0};

    /** 怀旧: the classic old-photo tone. */
    public static final float[] colormatrix_huajiu = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};

    /** 哥特: high contrast, dark and cold. */
    public static final float[] colormatrix_gete = {
            1.9f, -0.3f, -0.2f, 0, -87,
            -0.2f, 1.7f, -0.1f, 0, -87,
            0.1f, -0.6f, 2.0f, 0, -87,
            0, 0, 0, 1, 0};

    /** 淡雅: low saturation, lifted shadows. */
    public static final float[] colormatrix_danya = {
            0.6f, 0.3f, 0.1f, 0, 40,
            0.2f, 0.7f, 0.1f, 0, 40,
            0.2f, 0.3f, 0.5f, 0, 40,
            0, 0, 0, 1, 0};

    /** 蓝调: blue cast. */
    public static final float[] colormatrix_landiao = {
            2.1f, -1.4f, 0.6f, 0, -31,
            -0.3f, 2.0f, -0.3f, 0, -31,
            -1.1f, -0.2f, 2.6f, 0, -31,
            0, 0, 0, 1, 0};

    /** 光晕: brighter, soft glow. */
    public static final float[] colormatrix_guangyun = {
            0.9f, 0, 0, 0, 64.9f,
            0, 0.9f, 0, 0, 64.9f,
            0, 0, 0.9f, 0, 64.9f,
            0, 0, 0, 1, 0};

    /** 梦幻: pale and violet. */
    public static final float[] colormatrix_menghuan = {
            0.8f, 0.3f, 0.1f, 0, 46.5f,
            0.1f, 0.9f, 0, 0, 46.5f,
            0.1f, 0.3f, 0.7f, 0, 46.5f,
            0, 0, 0, 1, 0};

    /** 酒红: wine-red tint. */
    public static final float[] colormatrix_jiuhong = {
            1.2f, 0, 0, 0, 0,
            0, 0.9f, 0, 0, 0,
            0, 0, 0.8f, 0, 0,
            0, 0, 0, 1, 0};

    /** 反色: the negative of each channel. */
    public static final float[] colormatrix_fanse = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    /** 湖光: green-blue water light. */
    public static final float[] colormatrix_huguang = {
            0.8f, 0, 0, 0, 0,
            0, 1.0f, 0, 0, 0,
            0, 0, 1.2f, 0, 20,
            0, 0, 0, 1, 0};

    /** 褐片: brown film. */
    public static final float[] colormatrix_hepian = {
            1, 0, 0, 0, 0,
            0, 0.8f, 0, 0, 0,
            0, 0, 0.5f, 0, 0,
            0, 0, 0, 1, 0};

    /** 复古: faded warm print. */
    public static final float[] colormatrix_fugu = {
            0.9f, 0, 0, 0, 20,
            0, 0.8f, 0, 0, 10,
            0, 0, 0.6f, 0, 0,
            0, 0, 0, 1, 0};

    /** 泛黄: yellowed paper. */
    public static final float[] colormatrix_huan_huang = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 0.5f, 0, 0,
            0, 0, 0, 1, 0};

    /** 传统: warm and a little darker. */
    public static final float[] colormatrix_chuan_tong = {
            1.05f, 0, 0, 0, 5,
            0, 1, 0, 0, -5,
            0, 0, 0.85f, 0, -10,
            0, 0, 0, 1, 0};

    /** 胶片: warm film with lifted blacks. */
    public static final float[] colormatrix_jiao_pian = {
            0.71f, 0.2f, 0, 0, 60,
            0, 0.94f, 0, 0, 60,
            0, 0, 0.62f, 0, 60,
            0, 0, 0, 1, 0};

    /** 锐色: more saturated and contrasted. */
    public static final float[] colormatrix_ruise = {
            4.8f, -1.0f, -0.1f, 0, -388.4f,
            -0.5f, 4.4f, -0.1f, 0, -388.4f,
            -0.5f, -1.0f, 5.2f, 0, -388.4f,
            0, 0, 0, 1, 0};

    /** 清宁: fresh, a touch of green. */
    public static final float[] colormatrix_qingning = {
            0.9f, 0, 0, 0, 0,
            0, 1.1f, 0, 0, 0,
            0, 0, 0.9f, 0, 0,
            0, 0, 0, 1, 0};

    /** 浪漫: soft pink. */
    public static final float[] colormatrix_langman = {
            1, 0, 0, 0, 40,
            0, 0.85f, 0, 0, 20,
            0, 0, 0.95f, 0, 35,
            0, 0, 0, 1, 0};

    /** 夜色: darker and blue. */
    public static final float[] colormatrix_yese = {
            1, 0, 0, 0, -66.6f,
            0, 1.1f, 0, 0, -66.6f,
            0, 0, 1.0f, 0, -66.6f,
            0, 0, 0, 1, 0};
}
