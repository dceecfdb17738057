/*
 * Inherits every non-serialization operation from LongArrayFunctions and routes writing and
 * reading of long[] to the unsigned var-long array methods of DataOutput/DataInput or
 * BytesDataOutput/BytesDataInput. Data must be read back with the same unsigned methods: read for
 * write, and readRaw, given the element count, for writeRaw.
 */
package org.lorsanex.zengarden.arrays;

import java.io.IOException;

import org.lorsanex.zengarden.io.BytesDataInput;
import org.lorsanex.zengarden.io.BytesDataOutput;
import org.lorsanex.zengarden.io.DataInput;
import org.lorsanex.zengarden.io.DataOutput;

public class VarULongArrayFunctions extends LongArrayFunctions {
    public static final VarULongArrayFunctions INSTANCE = new VarULongArrayFunctions();
    
    /**
     * Protected; callers outside the package and subclasses use INSTANCE.
     */
    protected VarULongArrayFunctions() {}

    @Override
    public void write(DataOutput output, long[] value) throws IOException {
        output.writeVarULongArray(value);
    }

    @Override
    public void writeRaw(DataOutput output, long[] value) throws IOException {
        output.writeVarULongArrayRaw(value);
    }

    @Override
    public void write(BytesDataOutput output, long[] value) {
        output.writeVarULongArray(value);
    }

    @Override
    public void writeRaw(BytesDataOutput output, long[] value) {
        output.writeVarULongArrayRaw(value);
    }

    @Override
    public long[] read(DataInput input) throws IOException {
        return input.readVarULongArray();
    }

    @Override
    public long[] readRaw(DataInput input, int length) throws IOException {
        // The length argument tells the input how many unsigned var-longs to read.
        return input.readVarULongArray(length);
    }

    @Override
    public long[] read(BytesDataInput input) {
        return input.readVarULongArray();
    }

    @Override
    public long[] readRaw(BytesDataInput input, int length) {
        return input.readVarULongArray(length);
    }
}
