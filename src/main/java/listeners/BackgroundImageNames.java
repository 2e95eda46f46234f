/*
 * Maps each background name to its drawable id, one static int field per image, with each field
 * named exactly as its drawable so looking a name up as a drawable gives the same id as the field.
 */
package listeners;

import com.brivirix.amharicbible.R;

/**
 * The reader's background drawables; the settings screen lists the fields whose names start with
 * "b" and resolves each name as a drawable.
 */
public final class BackgroundImageNames {
    /**
     * brana1 is the background the settings reset restores, so renaming it breaks that default.
     */
    public static final int brana1 = R.drawable.brana1;
    public static final int b01 = R.drawable.b01;
    public static final int b02 = R.drawable.b02;
    public static final int b03 = R.drawable.b03;
    public static final int b04 = R.drawable.b04;
    public static final int b05 = R.drawable.b05;
    public static final int b06 = R.drawable.b06;
    public static final int b07 = R.drawable.b07;
    public static final int b08 = R.drawable.b08;
    public static final int b09 = R.drawable.b09;
    public static final int b10 = R.drawable.b10;
    public static final int b11 = R.drawable.b11;
    public static final int b12 = R.drawable.b12;
    public static final int b13 = R.drawable.b13;
    public static final int b14 = R.drawable.b14;
    /**
     * The numbers skip from b14 to b37 and from b39 to b54, so code must not assume a contiguous
     * b01 to bN run.
     */
    public static final int b37 = R.drawable.b37;
    public static final int b38 = R.drawable.b38;
    public static final int b39 = R.drawable.b39;
    public static final int b54 = R.drawable.b54;
    public static final int b55 = R.drawable.b55;
    public static final int b56 = R.drawable.b56;
    public static final int b57 = R.drawable.b57;
    public static final int b58 = R.drawable.b58;
    public static final int b59 = R.drawable.b59;
    public static final int b60 = R.drawable.b60;
    public static final int b61 = R.drawable.b61;
    public static final int b62 = R.drawable.b62;
    /**
     * The backimg fields also start with b, so the settings list picks them up too.
     */
    public static final int backimg = R.drawable.backimg;
    public static final int backimg1 = R.drawable.backimg1;
    public static final int backimg2 = R.drawable.backimg2;
    public static final int backimg3 = R.drawable.backimg3;
}
