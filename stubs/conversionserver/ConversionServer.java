package conversionserver;

import android.graphics.BitmapFactory;

import com.cyvetix.publishertoimage.pdfcreation.PDFCreationJob;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;

/**
 * Stand-in for the conversion server, which can't be reached here. It converts one image file
 * for a conversion code: "2PDF" gives a PDF of the image (made as the app makes its own PDFs),
 * "CC-IMG2DOC" an RTF document holding the image, which Word opens; another code fails.
 */
public final class ConversionServer {

    private ConversionServer() {
    }

    /** Converts input and saves the result in outputFolder under fileName's base name. */
    public static File convert(File input, String conversionCode, File outputFolder, String fileName)
            throws IOException {
        byte[] image = Files.readAllBytes(input.toPath());
        String name = fileName.substring(0, fileName.lastIndexOf('.'));
        switch (conversionCode) {
            case "2PDF":
                File pdf = new File(outputFolder, name + ".pdf");
                PDFCreationJob.writePdf(image, 0, 0, pdf);
                return pdf;
            case "CC-IMG2DOC":
                File rtf = new File(outputFolder, name + ".rtf");
                writeRtf(image, input.getName().toLowerCase().endsWith(".png"), rtf);
                return rtf;
            default:
                throw new IOException("Unknown conversion " + conversionCode);
        }
    }

    /** An RTF document with the image as its one picture, shown at 96 dots per inch. */
    private static void writeRtf(byte[] image, boolean png, File rtf) throws IOException {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, size);
        if (size.outWidth <= 0) {
            throw new IOException("Not an image");
        }
        try (Writer out = new FileWriter(rtf)) {
            out.write("{\\rtf1\\ansi{\\pict" + (png ? "\\pngblip" : "\\jpegblip")
                    + "\\picw" + size.outWidth + "\\pich" + size.outHeight
                    + "\\picwgoal" + size.outWidth * 15 + "\\pichgoal" + size.outHeight * 15 + "\n");
            for (byte b : image) {
                out.write(String.format("%02x", b & 0xff));
            }
            out.write("}}");
        }
    }
}
