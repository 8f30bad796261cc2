package com.google.zxing.e.c;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * Scores a matrix for long runs of equal cells, scanning every row and then every column.
 */
public final class d {
    public static int a(ByteMatrix matrix) {
        // Rows and columns are scored independently and summed, so a cell can count in both
        // directions.
        return a(matrix, true) + a(matrix, false);
    }

    // Penalty for runs of five or more equal cells in rows (or columns): 3 for the fifth, 1 for each further one.
    private static int a(ByteMatrix matrix, boolean horizontal) {
        int outerLimit = horizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] cells = matrix.getArray();
        // Not reset per line, so a run ending one line can continue into the next when the first
        // cell matches.
        byte previous = -1;
        int penalty = 0;

        for(int outer = 0; outer < outerLimit; ++outer) {
            int runLength = 0;

            for(int inner = 0; inner < innerLimit; ++inner) {
                byte cell = horizontal?cells[outer][inner]:cells[inner][outer];
                if(cell == previous) {
                    ++runLength;
                    // A run of 5 adds 3 and each cell past it adds 1, so a run of 7 scores 3 + 1 +
                    // 1 = 5.
                    if(runLength == 5) {
                        penalty += 3;
                    } else if(runLength > 5) {
                        ++penalty;
                    }
                } else {
                    runLength = 1;
                    previous = cell;
                }
            }
        }

        return penalty;
    }
}
