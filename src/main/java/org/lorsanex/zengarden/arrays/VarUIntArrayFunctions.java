/*
 * Inherits every non-serialization operation from IntArrayFunctions and routes writing and reading
 * of int[] to the unsigned var-int array methods of DataOutput/DataInput or
 * BytesDataOutput/BytesDataInput. Data must be read back with the same unsigned methods: read for
 * write, and readRaw, given the element count, for writeRaw.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class VarUIntArrayFunctions extends IntArrayFunctions {
    public static final VarUIntArrayFunctions INSTANCE = new VarUIntArrayFunctions();
    
    /**
     * Protected; callers outside the package and subclasses use INSTANCE.
     */
    protected VarUIntArrayFunctions() {}

    @Override
    public void write(DataOutput output, int[] value) throws IOException {
        output.writeVarUIntArray(value);
    }

    @Override
    public void writeRaw(DataOutput output, int[] value) throws IOException {
        output.writeVarUIntArrayRaw(value);
    }

    @Override
    public void write(BytesDataOutput output, int[] value) {
        output.writeVarUIntArray(value);
    }

    @Override
    public void writeRaw(BytesDataOutput output, int[] value) {
        output.writeVarUIntArrayRaw(value);
    }

    @Override
    public int[] read(DataInput input) throws IOException {
        return input.readVarUIntArray();
    }

    @Override
    public int[] readRaw(DataInput input, int length) throws IOException {
        // The length argument tells the input how many unsigned var-ints to read.
        return input.readVarUIntArray(length);
    }

    @Override
    public int[] read(BytesDataInput input) {
        return input.readVarUIntArray();
    }

    @Override
    public int[] readRaw(BytesDataInput input, int length) {
        return input.readVarUIntArray(length);
    }
}
