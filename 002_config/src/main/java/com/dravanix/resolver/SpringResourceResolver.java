/*
 * Resolves references through Spring's resource pattern resolver: a FileResourceReference with
 * the classpath: prefix to every classpath resource of that name, any other to that file, and a
 * PathResourceReference to the .xml files of that folder, in name order.
 */
package com.dravanix.resolver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

public class SpringResourceResolver implements IResourceResolver {

  private static final String CLASSPATH_PREFIX = "classpath:";

  /**
   * A single pattern resolver is made with each instance and reused for every call.
   */
  private final ResourcePatternResolver patternResolver = new PathMatchingResourcePatternResolver();

  @Override
  public List<IResource> resolve(IResourceReference reference) throws IOException {
    // The guarded classpath case has to come before the plain FileResourceReference case, which
    // would otherwise match classpath files as well. A null reference throws NullPointerException,
    // because the switch has no null case.
    final Resource[] resources = switch (reference) {
      // "classpath:/conf/a.xml" becomes "classpath*:conf/a.xml", so each classpath root holding
      // that name adds one resource. Stripping leading slashes makes "/conf/a.xml" and
      // "conf/a.xml" name the same resources.
      case FileResourceReference(String file) when file.startsWith(CLASSPATH_PREFIX) ->
          patternResolver.getResources(ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
              + StringUtils.stripStart(file.substring(CLASSPATH_PREFIX.length()), "/"));
      // A plain file always gives one resource, even when it does not exist. The exists filter
      // below then turns a missing file into an empty list.
      case FileResourceReference(String file) -> new Resource[] {new FileSystemResource(file)};
      // A relative folder is made absolute against the working directory. Only direct .xml
      // children match. Sorting by file name fixes the load order, so "01-base.xml" comes before
      // "02-site.xml".
      case PathResourceReference(String path) -> Arrays.stream(patternResolver.getResources(
              "file:" + Path.of(path).toAbsolutePath() + "/*.xml"))
          .sorted(Comparator.comparing(Resource::getFilename))
          .toArray(Resource[]::new);
      default -> throw new IllegalArgumentException("Unsupported resource reference: " + reference);
    };
    // Resources that do not exist are dropped, so a reference that matches nothing gives an empty
    // list, not an error.
    return Arrays.stream(resources).filter(Resource::exists).<IResource>map(SpringResource::new).toList();
  }

  private record SpringResource(Resource resource) implements IResource {

    @Override
    public String getAbsolutePath() {
      // This is Spring's description of the resource, which holds its location but is not always a
      // bare path.
      return resource.getDescription();
    }

    @Override
    public InputStream openInputStream() throws IOException {
      // Each call opens a new stream, and the caller must close it.
      return resource.getInputStream();
    }
  }
}
