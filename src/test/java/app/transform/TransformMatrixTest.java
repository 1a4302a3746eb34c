/*
 * Checks TransformMatrix against AffineTransform: building one from a transform gives that
 * transform back, and clone gets its own storage. Both tests read the private float array "values"
 * by reflection, so renaming that field breaks them.
 */
package app.transform;

import com.tom_roush.harmony.awt.geom.AffineTransform;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TransformMatrixTest {

    @Test
    public void givesBackTheAffineTransformWithTheFixedColumn() throws Exception {
        AffineTransform transform = new AffineTransform(2, 3, 4, 5, 6, 7);
        TransformMatrix matrix = new TransformMatrix(transform);
        assertEquals(transform, matrix.toAffineTransform());
        assertEquals("[2.0,3.0,4.0,5.0,6.0,7.0]", matrix.toString());
        float[] values = values(matrix);
        // Indices 2, 5 and 8 must hold the fixed 0, 0, 1 entries of the 3 x 3 matrix.
        assertArrayEquals(new float[]{0, 0, 1}, new float[]{values[2], values[5], values[8]}, 0);
    }

    @Test
    public void cloneChangesIndependently() throws Exception {
        TransformMatrix original = new TransformMatrix(1, 0, 0, 1, 5, 5);
        TransformMatrix copy = original.clone();
        // Index 6 holds the x translation, so this changes 5 to 9 in the copy only.
        values(copy)[6] = 9;
        assertEquals(new AffineTransform(1, 0, 0, 1, 5, 5), original.toAffineTransform());
        assertEquals(new AffineTransform(1, 0, 0, 1, 9, 5), copy.toAffineTransform());
    }

    private static float[] values(TransformMatrix matrix) throws Exception {
        Field field = TransformMatrix.class.getDeclaredField("values");
        field.setAccessible(true);
        return (float[]) field.get(matrix);
    }
}
