package elvanex;

import android.util.SparseIntArray;

import androidx.databinding.d_2;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends d_2 {

    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<d_2> a() {
        // Delegates to the base adapters mapper, since this module registers no layouts.
        ArrayList<d_2> result = new ArrayList<d_2>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
