// Stand-in for an unidentified class the app names a.a.a.b: it only types an unused field.
package a.a.a;

public class b {
}
