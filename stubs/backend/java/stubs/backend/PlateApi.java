/*
 * Part of the stub back end (see Backend): a plain stand-in for the plate reader, which no served
 * package provides. The plate number it "reads" is the text that the uploaded JPEG carries as a
 * comment (a COM segment); a picture without one, or no JPEG at all, is answered with an error.
 */
package stubs.backend;

import java.nio.charset.StandardCharsets;

public class PlateApi implements Backend.Module {

    @Override
    public void register(Backend backend) {
        backend.on("H_function", "PlateApi", call -> {
            byte[] image = call.files.get("image");
            if (image == null || image.length < 4 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
                throw new Backend.Failure(Backend.REFUSED, "请上传车牌照片");
            }
            String plate = comment(image);
            if (plate == null || plate.trim().isEmpty()) {
                throw new Backend.Failure(Backend.REFUSED, "未识别到车牌号");
            }
            return plate.trim();
        });
    }

    /** The text of the JPEG's first COM segment before its image data, or null. */
    static String comment(byte[] jpeg) {
        int at = 2;
        while (at + 4 <= jpeg.length && (jpeg[at] & 0xff) == 0xff) {
            int marker = jpeg[at + 1] & 0xff;
            int length = ((jpeg[at + 2] & 0xff) << 8) | (jpeg[at + 3] & 0xff);
            if (marker == 0xda || length < 2 || at + 2 + length > jpeg.length) {
                return null;
            }
            if (marker == 0xfe) {
                return new String(jpeg, at + 4, length - 2, StandardCharsets.UTF_8);
            }
            at += 2 + length;
        }
        return null;
    }
}
