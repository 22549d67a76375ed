// Stand-in for the click listener of the dialog library that the app uses, which no registry serves.
package p1;

public interface a_2 {
    void a();
}
