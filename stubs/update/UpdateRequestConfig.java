// Stand-in for the consent SDK's request parameters and their builder.
package update;

public class UpdateRequestConfig {

  final boolean tagForUnderAge;

  UpdateRequestConfig(boolean tagForUnderAge) {
    this.tagForUnderAge = tagForUnderAge;
  }

  public static class UpdateRequestConfigBuilder {

    private boolean tagForUnderAge;

    public UpdateRequestConfigBuilder setTagForUnderAge(boolean tagForUnderAge) {
      this.tagForUnderAge = tagForUnderAge;
      return this;
    }

    public UpdateRequestConfig build() {
      return new UpdateRequestConfig(tagForUnderAge);
    }
  }
}
