/*
 * Inherits every non-serialization operation from IntArrayFunctions and changes only how int[]
 * values are written and read, routing each call to the var-int array methods of
 * DataOutput/DataInput or BytesDataOutput/BytesDataInput. Data written with write must be read
 * with read, and data written with writeRaw must be read with readRaw, which is given the element
 * count.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class VarIntArrayFunctions extends IntArrayFunctions {
    public static final VarIntArrayFunctions INSTANCE = new VarIntArrayFunctions();
    
    /**
     * Protected; callers outside the package and subclasses use INSTANCE.
     */
    protected VarIntArrayFunctions() {}

    @Override
    public void write(DataOutput output, int[] value) throws IOException {
        output.writeVarIntArray(value);
    }

    @Override
    public void writeRaw(DataOutput output, int[] value) throws IOException {
        output.writeVarIntArrayRaw(value);
    }

    @Override
    public void write(BytesDataOutput output, int[] value) {
        output.writeVarIntArray(value);
    }

    @Override
    public void writeRaw(BytesDataOutput output, int[] value) {
        output.writeVarIntArrayRaw(value);
    }

    @Override
    public int[] read(DataInput input) throws IOException {
        return input.readVarIntArray();
    }

    @Override
    public int[] readRaw(DataInput input, int length) throws IOException {
        // The length argument tells the input how many var-ints to read.
        return input.readVarIntArray(length);
    }

    @Override
    public int[] read(BytesDataInput input) {
        return input.readVarIntArray();
    }

    @Override
    public int[] readRaw(BytesDataInput input, int length) {
        return input.readVarIntArray(length);
    }
}
