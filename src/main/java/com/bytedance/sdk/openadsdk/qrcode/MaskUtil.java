/*
 * Static helpers that score a ByteMatrix in which 1 means dark, and that test whether a cell falls
 * under one of eight mask patterns. Each penalty method scans the whole grid on its own and
 * returns a weighted count: long runs in both directions, uniform 2x2 blocks, 1:1:3:1:1 patterns
 * with a light margin, and how far the dark share is from one half.
 */
package com.bytedance.sdk.openadsdk.qrcode;

final class MaskUtil {
    /**
     * Only cells equal to 1 count as dark. Example: a 21x21 grid (441 cells) with 250 dark gives
     * |500-441|=59, 59*10/441=1 by integer division, times 10 is 10; each full 5% away from half
     * dark adds 10.
     */
    public static int penaltyDarkRatio(ByteMatrix byteMatrix) {
        byte[][] array = byteMatrix.getBytes();
        int darkCount = 0;
        int width=byteMatrix.getWidth();
        int height=byteMatrix.getHeight();
        for (int y=0; y<height; y++) {
            for (int x=0; x<width; x++) {
                if (array[y][x]==1) {
                    darkCount++;
                }
            }
        }
        return ((Math.abs((darkCount*2)-(byteMatrix.getHeight()*byteMatrix.getWidth()))*10)/(byteMatrix.getHeight()*byteMatrix.getWidth()))*10;
    }

    /**
     * Each row or column match adds 40 when four non-dark cells sit on at least one side; a match
     * needs all seven cells in bounds, and a margin that would run off the grid does not count.
     */
    public static int penaltyFinderPatterns(ByteMatrix byteMatrix) {
        byte[][] array = byteMatrix.getBytes();
        int column;
        int width=byteMatrix.getWidth();
        int count = 0;
        int height=byteMatrix.getHeight();
        for (int y=0; y<height; y++) {
            for (int x=0; x<width; x++) {
                // 1:1:3:1:1 pattern in a row, with four light cells on either side
                if (x+6<width&&array[y][x]==1&&array[y][x+1]==0&&array[y][x+2]==1&&array[y][x+3]==1&&array[y][x+4]==1&&array[y][x+5]==0&&array[y][x+6]==1) {
                    if (isRangeClear(array[y], x-4, x)||isRangeClear(array[y], x+7, x+11)) {
                        count++;
                    }
                }
                // same pattern in a column
                if (y+6<height&&array[y][x]==1&&array[y+1][x]==0&&array[y+2][x]==1&&array[y+3][x]==1&&array[y+4][x]==1&&array[y+5][x]==0&&array[y+6][x]==1) {
                    int top=y-4;
                    column=x;
                    if (isColumnClear(array, column, top, y)||isColumnClear(array, column, y+7, y+11)) {
                        count++;
                    }
                }
            }
        }
        return count*40;
    }

    /**
     * Counts every 2x2 window whose four cells are equal, overlapping windows included, so a 3x3
     * uniform area scores 4 windows, 12 points.
     */
    public static int penaltyBlocks(ByteMatrix byteMatrix) {
        byte[][] array = byteMatrix.getBytes();
        int width=byteMatrix.getWidth();
        int height=byteMatrix.getHeight();
        int count=0;
        for (int y=0; y<height-1; y++) {
            byte[] row=array[y];
            int x=0;
            while (x<width-1) {
                byte value=row[x];
                int next=x+1;
                if (value==row[next]) {
                    byte[] nextRow=array[y+1];
                    if (value==nextRow[x]&&value==nextRow[next]) {
                        count++;
                    }
                }
                x=next;
            }
        }
        return count*3;
    }

    /**
     * Horizontal plus vertical run penalties; for example, a row of seven equal cells adds 5.
     */
    public static int penaltyRule1(ByteMatrix byteMatrix) {
        return runPenalty(byteMatrix, true)+runPenalty(byteMatrix, false);
    }

    /**
     * True when cells from through to-1 hold no 1; false if the range starts before 0 or ends past
     * the row.
     */
    private static boolean isRangeClear(byte[] row, int from, int to) {
        if (from>=0&&row.length>=to) {
            while (from<to) {
                if (row[from]==1) {
                    return false;
                }
                from++;
            }
            return true;
        }
        return false;
    }

    /**
     * Column counterpart of isRangeClear: checks rows from through to-1 of one column, bounded by
     * the number of rows.
     */
    private static boolean isColumnClear(byte[][] matrix, int column, int from, int to) {
        if (from>=0&&matrix.length>=to) {
            while (from<to) {
                if (matrix[from][column]==1) {
                    return false;
                }
                from++;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns whether cell (x, y) is selected by pattern 0 to 7, x being the column and y the row;
     * for example, pattern 0 at (1, 2) gives 3&1=1, so false. Any other number throws
     * IllegalArgumentException.
     */
    public static boolean isMasked(int maskPattern, int x, int y) {
        if (maskPattern!=0) {
            if (maskPattern!=1) {
                if (maskPattern!=2) {
                    if (maskPattern!=3) {
                        if (maskPattern!=4) {
                            if (maskPattern!=5) {
                                if (maskPattern!=6) {
                                    if (maskPattern==7) {
                                        return ((((y*x)%3)+((y+x)&1))&1)==0;
                                    }
                                    throw new IllegalArgumentException("Invalid mask pattern: ".concat(String.valueOf(maskPattern)));
                                }
                                return (((y*x)%3+(y*x&1))&1)==0;
                            }
                            return (((y*x)&1)+((y*x)%3))==0;
                        }
                        return (((y/2)+(x/3))&1)==0;
                    }
                    return (((y+x)%3))==0;
                }
                return (x%3)==0;
            }
            return (y&1)==0;
        }
        return (((y+x)&1))==0;
    }

    // Sums (length - 2) over all runs of five or more equal cells.
    private static int runPenalty(ByteMatrix byteMatrix, boolean horizontal) {
        int height = horizontal ? byteMatrix.getHeight() : byteMatrix.getWidth();
        int width = horizontal ? byteMatrix.getWidth() : byteMatrix.getHeight();
        byte[][] array = byteMatrix.getBytes();
        int penalty = 0;
        for (int i=0; i<height; i++) {
            int runLength=0;
            // -1 matches no 0 or 1 cell, so with those values the first cell starts a fresh run of
            // length 1.
            byte previous=-1;
            for (int j=0; j<width; j++) {
                byte current=horizontal ? array[i][j] : array[j][i];
                if (current==previous) {
                    runLength++;
                } else {
                    // A run is scored when it ends; the check after the loop scores a run that
                    // reaches the end of the line.
                    if (runLength>=5) {
                        penalty+=runLength-2;
                    }
                    previous=current;
                    runLength=1;
                }
            }
            if (runLength>=5) {
                penalty+=runLength-2;
            }
        }
        return penalty;
    }
}
