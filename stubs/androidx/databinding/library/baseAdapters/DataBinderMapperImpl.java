// Stand-in for data binding's base adapters mapper, which registers no layouts.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.d_2;

public class DataBinderMapperImpl extends d_2 {
}
