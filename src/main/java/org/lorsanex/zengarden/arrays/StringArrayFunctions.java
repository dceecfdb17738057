/*
 * Supplies String[] operations for the generic ArrayFunctions interface: creating, measuring,
 * comparing, joining and slicing arrays, and serializing them by delegating to the string-array
 * methods of DataOutput/DataInput and BytesDataOutput/BytesDataInput. Each write form has a
 * matching read form, and each writeRaw form has a matching readRaw form. The readRaw methods take
 * the element count as an argument, while read takes none. The shared INSTANCE is the public
 * handle, since the constructor is protected.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class StringArrayFunctions implements ArrayFunctions<String[]>{
    public static final StringArrayFunctions INSTANCE = new StringArrayFunctions();
    
    /**
     * Protected, so code outside this package that does not subclass it must use INSTANCE.
     */
    protected StringArrayFunctions() {}

    @Override
    public String[] newArray(int length) {
        return new String[length];
    }

    @Override
    public int getLength(String[] value) {
        return value.length;
    }

    @Override
    public boolean equals(String[] array1, String[] array2) {
        return Arrays.equals(array1, array2);
    }
    
    @Override
    public String[] concat(String[] array1, String[] array2) {
        // copyOf pads with nulls up to the combined length, and arraycopy then fills that tail;
        // for example, ["a","b"] and ["c"] give ["a","b",null] and then ["a","b","c"].
        String[] result = Arrays.copyOf(array1, array1.length + array2.length);
        System.arraycopy(array2, 0, result, array1.length, array2.length);
        return result;
    }

    @Override
    public boolean startsWith(String[] array, String[] subarray) {
        if (subarray.length > array.length)
            return false;
        // At equal lengths Arrays.equals decides, and it accepts null elements; the loop below
        // calls equals on array[i], so it needs those elements to be non-null.
        if (subarray.length == array.length)
            return Arrays.equals(array, subarray);
        
        for (int i = 0; i < subarray.length; i++) {
            if (!array[i].equals(subarray[i]))
                return false;
        }
        
        return true;
    }

    @Override
    public boolean endsWith(String[] array, String[] subarray) {
        if (subarray.length > array.length)
            return false;
        if (subarray.length == array.length)
            return Arrays.equals(array, subarray);
        
        // Aligns subarray with the end of array; for lengths 5 and 2 the offset is 3, so array[3]
        // and array[4] are compared with subarray[0] and subarray[1].
        int offset = array.length - subarray.length;
        for (int i = 0; i < subarray.length; i++) {
            if (!array[offset + i].equals(subarray[i]))
                return false;
        }
        
        return true;
    }

    @Override
    public int getCommonSuffixLength(String[] array1, String[] array2) {
        int limit = Math.min(array1.length, array2.length);
        int result = 0;
        // Walks back from both ends, and Objects.equals lets null match null; for ["a","b","c"]
        // and ["x","c"], "c" matches "c" and then "b" differs from "x", so the result is 1.
        while (result < limit && Objects.equals(array1[array1.length - result - 1], array2[array2.length - result - 1]))
            result++;
        return result;
    }

    @Override
    public int getCommonPrefixLength(String[] array1, String[] array2) {
        int limit = Math.min(array1.length, array2.length);
        int result = 0;
        // Stops at the first differing index or at the shorter length; for ["a","b"] and
        // ["a","b","c"] the result is 2.
        while (result < limit && Objects.equals(array1[result], array2[result]))
            result++;
        return result;
    }

    @Override
    public String[] copyOfRange(String[] original, int from, int to) {
        return Arrays.copyOfRange(original, from, to);
    }

    @Override
    public void copyArray(String[] from, int fromOffset, String[] to, int toOffset, int length) {
        System.arraycopy(from, fromOffset, to, toOffset, length);
    }

    @Override
    public boolean equals(String[] array1, int array1Index, String[] array2, int array2Index) {
        // Compares single elements by equals, so a null at array1Index throws
        // NullPointerException.
        return array1[array1Index].equals(array2[array2Index]);
    }
    
    @Override
    public void write(DataOutput output, String[] value) throws IOException {
        output.writeStringArray(value);
    }

    @Override
    public void writeRaw(DataOutput output, String[] value) throws IOException {
        output.writeStringArrayRaw(value);
    }

    @Override
    public void write(BytesDataOutput output, String[] value) {
        output.writeStringArray(value);
    }

    @Override
    public void writeRaw(BytesDataOutput output, String[] value) {
        output.writeStringArrayRaw(value);
    }

    @Override
    public String[] read(DataInput input) throws IOException {
        return input.readStringArray();
    }

    @Override
    public String[] readRaw(DataInput input, int length) throws IOException {
        return input.readStringArray(length);
    }

    @Override
    public String[] read(BytesDataInput input) {
        return input.readStringArray();
    }

    @Override
    public String[] readRaw(BytesDataInput input, int length) {
        return input.readStringArray(length);
    }
}
