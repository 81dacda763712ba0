// Stand-in for data binding's mapper base class (databinding-runtime is served only as an AAR).
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
