/*
 * Forwards close and restore requests to QuareRio.notify. A close passes false with the first
 * stored text, and a restore passes true with the second. Both requests report as handled. The two
 * texts are produced once, when the class loads.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.web.ActionHandler;

final class QuareRioCloseAction extends ActionHandler
{
    /**
     * Two-element table filled by the static block. Index 0 is used for close and index 1 for
     * restore.
     */
    private static final String[] texts;
    
    static {
        // The outer loop runs once per slot. The first pass (stage -1) fills slot 0 and moves to
        // stage 0. The second pass fills slot 1 and publishes the array to texts.
        String[] array = new String[2];
        int stage = -1;
        final String[] result = array;
        int slot = 0;
        nextString: while (true) {
            final char[] charArray = "".toCharArray();
            final int length = charArray.length;
            int index;
            // Every character passes through the transform once before the string is built. The
            // flag only decides whether the length test or the transform comes first; it starts
            // false only for a one-character array.
            boolean check;
            if (length == 1) {
                index = 0;
                check = false;
            }
            else {
                index = 0;
                check = true;
            }
            while (true) {
                if (!check) {
                    int position = index;
                    char[] buffer = charArray;
                    while (true) {
                        final char c = buffer[index];
                        char key;
                        // Each character is XORed with one of five keys picked by its position mod
                        // 5, overwriting the array in place.
                        switch (position % 5) {
                            default: {
                                key = '`';
                                break;
                            }
                            case 0: {
                                key = 'J';
                                break;
                            }
                            case 1: {
                                key = '\u007f';
                                break;
                            }
                            case 2: {
                                key = '\u0015';
                                break;
                            }
                            case 3: {
                                key = '\u001f';
                                break;
                            }
                        }
                        buffer[index] = (char)(key ^ c);
                        index = position + 1;
                        // With a non-empty array this exits after one character, so the enclosing
                        // loop advances the index one step at a time.
                        if (length != 0) {
                            break;
                        }
                        buffer = charArray;
                        position = index;
                        index = length;
                    }
                    check = true;
                    continue;
                }
                if (length <= index) {
                    // Interning makes each stored text the JVM's canonical instance of that
                    // string.
                    final String value = new String(charArray).intern();
                    switch (stage) {
                        case 0: {
                            array[slot] = value;
                            texts = result;
                            break nextString;
                        }
                        default: {
                            array[slot] = value;
                            slot = 1;
                            array = result;
                            stage = 0;
                            continue nextString;
                        }
                    }
                }
                check = false;
            }
        }
    }
    
    @Override
    public boolean handleCloseAction() {
        QuareRio.notify(false, QuareRioCloseAction.texts[0]);
        return true;
    }
    
    @Override
    public boolean handleRestoreViewAction() {
        QuareRio.notify(true, QuareRioCloseAction.texts[1]);
        return true;
    }
}
