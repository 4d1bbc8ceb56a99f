package app.fennetia.sdk;

import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.coroutines.experimental.Job;

/**
 * An ArrayList restricted to Job elements. The Object overloads return false or -1 for any other
 * type instead of searching.
 */
public final class JobList
        extends ArrayList<Job>
{
    public boolean containsJob(Job job)
    {
        return super.contains(job);
    }

    public int count()
    {
        return super.size();
    }

    public int indexOfJob(Job job)
    {
        return super.indexOf(job);
    }

    public int lastIndexOfJob(Job job)
    {
        return super.lastIndexOf(job);
    }

    public final boolean contains(Object obj)
    {
        if ((obj instanceof Job)) {
            return containsJob((Job)obj);
        }
        return false;
    }

    public boolean removeJob(Job job)
    {
        return super.remove(job);
    }

    public final int indexOf(Object obj)
    {
        if ((obj instanceof Job)) {
            return indexOfJob((Job)obj);
        }
        return -1;
    }

    public final int lastIndexOf(Object obj)
    {
        if ((obj instanceof Job)) {
            return lastIndexOfJob((Job)obj);
        }
        return -1;
    }

    public final boolean remove(Object obj)
    {
        if ((obj instanceof Job)) {
            return removeJob((Job)obj);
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
     * Each element is cancelled with Job.cancel(). The list is cleared only after the loop, so the iterator
     * is never invalidated mid-walk.
     */
    public final void cancelAll()
    {
        Object it = iterator();
        while (((Iterator)it).hasNext())
        {
            final Job job = (Job)((Iterator)it).next();
            job.cancel();
        }
        clear();
    }
}
