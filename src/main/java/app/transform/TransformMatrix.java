/*
 * Holds a 2D affine transform as a 3x3 float matrix and converts it to and from the harmony
 * AffineTransform. Only indices 0, 1, 3, 4, 6 and 7 carry the six affine terms. The no-argument
 * and AffineTransform constructors start from a copy of the identity. The six-float constructor
 * sets those six terms and index 8, leaving 2 and 5 at Java's default 0. toString and
 * toAffineTransform read the same six indices in the same order.
 */
package app.transform;

import com.tom_roush.harmony.awt.geom.AffineTransform;

public final class TransformMatrix implements Cloneable {

    /**
     * Each constructor that starts from the identity copies this template rather than referencing
     * it, so every instance owns its own values array.
     */
    final static float[] IDENTITY_VALUES = { 1, 0, 0,
                                             0, 1, 0,
                                             0, 0, 1 };

    // 3x3 matrix stored row by row; the last column stays 0, 0, 1
    private final float[] values;

    public TransformMatrix() {
        values = new float[IDENTITY_VALUES.length];
        System.arraycopy(IDENTITY_VALUES, 0, values, 0, IDENTITY_VALUES.length);
    }

    /**
     * Indices map to AffineTransform's constructor order m00, m10, m01, m11, m02, m12. For
     * example, a matrix built with (2, 0, 0, 3, 5, 7) gives x scale 2, y scale 3 and translation
     * (5, 7).
     */
    public AffineTransform toAffineTransform() {
        return new AffineTransform(values[0],
                                   values[1],
                                   values[3],
                                   values[4],
                                   values[6],
                                   values[7]);
    }

    @Override
    public String toString() {
		// Prints the six affine terms in constructor order, so the identity prints as
		// [1.0,0.0,0.0,1.0,0.0,0.0].
		return ""
                + "[" + values[0] + ","
                      + values[1] + ","
                      + values[3] + ","
                      + values[4] + ","
                      + values[6] + ","
                      + values[7] + "]";
    }

    @Override
    public TransformMatrix clone() {
        TransformMatrix transformMatrix = new TransformMatrix();
        // Copies all nine entries over the identity that the no-argument constructor set up; the
        // literal 9 equals IDENTITY_VALUES.length.
        System.arraycopy(this.values, 0, transformMatrix.values, 0, 9);
        return transformMatrix;
    }

    /**
     * The parameter order matches AffineTransform's six-value order, so passing a transform's
     * scaleX, shearY, shearX, scaleY, translateX and translateY rebuilds the same matrix.
     */
    public TransformMatrix(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY)
    {
        values = new float[IDENTITY_VALUES.length];

        values[0] = scaleX;
        values[1] = shearY;
        values[3] = shearX;
        values[4] = scaleY;
        values[6] = translateX;
        values[7] = translateY;
        // Indices 2 and 5 are already 0 from allocation, so only the corner needs setting to keep
        // the last column at 0, 0, 1.
        values[8] = 1;
    }

    public TransformMatrix(AffineTransform transform)
    {
        values = new float[IDENTITY_VALUES.length];
        // Starting from the identity puts the 1 at index 8, and the six reads below then overwrite
        // the affine terms.
        System.arraycopy(IDENTITY_VALUES, 0, values, 0, IDENTITY_VALUES.length);
        // The getters return doubles, so each cast to float can round values that need more
        // precision.
        values[0] = (float) transform.getScaleX();
        values[1] = (float) transform.getShearY();
        values[3] = (float) transform.getShearX();
        values[4] = (float) transform.getScaleY();
        values[6] = (float) transform.getTranslateX();
        values[7] = (float) transform.getTranslateY();
    }
}
