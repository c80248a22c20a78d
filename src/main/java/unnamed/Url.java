package unnamed;

public class Url
{
    public String scheme;
    public String host;
    public int    port;
    public String path;

    public static void sort(final PreallocatedVector preallocatedVector, final int n, final int n2, final boolean b) {
        int n4;
        for(int n3 = n; n3 < n2; n3 = n4 + 1) {
            swap(preallocatedVector, n3, (n3 + n2) / 2);
            n4 = n3;
            for(int i = n3 + 1; i <= n2; ++i) {
                final Comparator comparator = (Comparator)preallocatedVector.elementAt(i);
                final Comparator comparator2 = (Comparator)preallocatedVector.elementAt(n3);
                if(b && comparator.compare(comparator2) < 0) {
                    swap(preallocatedVector, ++n4, i);
                }
                else if(!b && comparator.compare(comparator2) > 0) {
                    swap(preallocatedVector, ++n4, i);
                }
            }
            swap(preallocatedVector, n3, n4);
            sort(preallocatedVector, n3, n4 - 1, b);
        }
    }

    private static void swap(final PreallocatedVector preallocatedVector, final int i, final int j) {
        final Object elementAt = preallocatedVector.elementAt(i);
        preallocatedVector.setElementAt(preallocatedVector.elementAt(j), i);
        preallocatedVector.setElementAt(elementAt, j);
    }

    public Url() {
    }

    public Url(String s) {
        this.port = -1;
        if(s == null) {
            return;
        }
        final int length = s.length();
        if(length == 0) {
            return;
        }
        if(s.indexOf(32) == -1 && s.indexOf('\r') == -1 && s.indexOf('\n') == -1 && s.indexOf('\u0007') == -1) {
            final int index;
            if((index = s.indexOf(':')) != -1) {
                if(index < length - 2 && s.charAt(index + 1) == '/' && s.charAt(index + 2) == '/') {
                    this.scheme = s.substring(0, index + 3).toLowerCase();
                    s = s.substring(index + 3);
                }
                else {
                    this.scheme = s.substring(0, index + 1).toLowerCase();
                    s = s.substring(index + 1);
                }
                final int lastIndex;
                if((lastIndex = s.lastIndexOf('#')) != -1) {
                    if(lastIndex < length - 2) {
                        s.substring(lastIndex + 1);
                    }
                    s = s.substring(0, lastIndex);
                }
                final int lastIndex2;
                if((lastIndex2 = s.lastIndexOf('?')) != -1) {
                    if(lastIndex2 < length - 2) {
                        s.substring(lastIndex2 + 1);
                    }
                    s = s.substring(0, lastIndex2);
                }
                final int length2 = s.length();
                int n;
                int index3;
                int index5;
                if((index3 = s.indexOf(93)) > 0) {
                    int index2;
                    if((index2 = s.indexOf(58, index3)) == index3 + 1) {
                        n = index2;
                    }
                    else {
                        n = index3 + 1;
                    }
                }
                else {
                    int index4;
                    if((index4 = s.indexOf(58)) >= 0 && ((index5 = s.indexOf('/')) < 0 || index4 < index5)) {
                        n = index4;
                    }
                    else if((index5 = s.indexOf('/')) > 0) {
                        n = index5;
                    }
                    else {
                        n = length2;
                    }
                }
                this.host = s.substring(0, n);
                String substring;
                if((substring = s.substring(n)).length() > 0 && substring.charAt(0) == ':') {
                    int portEnd;
                    if((portEnd = substring.indexOf(47)) > 1) {
                        this.port = Integer.parseInt(substring.substring(1, portEnd));
                        substring = substring.substring(portEnd);
                    }
                    else {
                        this.port = Integer.parseInt(substring.substring(1));
                        substring = "";
                    }
                }
                this.path = substring;
                return;
            }
            throw new IllegalArgumentException("Missing http-scheme");
        }
        throw new IllegalArgumentException("Illegal character in URL");
    }

    public interface Comparator
    {
        int compare(final Comparator p0);
    }
}
