// Stand-in for Universal Image Loader's HashCodeFileNameGenerator under its obfuscated name:
// the real class (com.nostra13.universalimageloader 1.9.5) does the work.
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class b extends HashCodeFileNameGenerator {
}
