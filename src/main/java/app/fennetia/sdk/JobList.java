package app.fennetia.sdk;

import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.coroutines.experimental.al;

/**
 * An ArrayList restricted to al elements. The Object overloads return false or -1 for any other
 * type instead of searching.
 */
public final class JobList
        extends ArrayList<al>
{
    public boolean containsJob(al job)
    {
        return super.contains(job);
    }

    public int count()
    {
        return super.size();
    }

    public int indexOfJob(al job)
    {
        return super.indexOf(job);
    }

    public int lastIndexOfJob(al job)
    {
        return super.lastIndexOf(job);
    }

    public final boolean contains(Object obj)
    {
        if ((obj instanceof al)) {
            return containsJob((al)obj);
        }
        return false;
    }

    public boolean removeJob(al job)
    {
        return super.remove(job);
    }

    public final int indexOf(Object obj)
    {
        if ((obj instanceof al)) {
            return indexOfJob((al)obj);
        }
        return -1;
    }

    public final int lastIndexOf(Object obj)
    {
        if ((obj instanceof al)) {
            return lastIndexOfJob((al)obj);
        }
        return -1;
    }

    public final boolean remove(Object obj)
    {
        if ((obj instanceof al)) {
            return removeJob((al)obj);
        }
        return false;
    }

    /**
     * count() must keep calling super.size(). If it called size(), the two would recurse forever.
     */
    public final int size()
    {
        return count();
    }

    /**
     * Each element is passed to al.a_2.a. The list is cleared only after the loop, so the iterator
     * is never invalidated mid-walk.
     */
    public final void cancelAll()
    {
        Object it = iterator();
        while (((Iterator)it).hasNext())
        {
            final al job = (al)((Iterator)it).next();
            al.a_2.a(job, null, 1, null);
        }
        clear();
    }
}
